/*
 * Shows the explanation screen for a reading passage, with a RecyclerView of passage content (its
 * adapter is given the QuestionLayout), a ViewPager of explanation pages and a strip of index
 * labels. initData asks the presenter to load the entity from cache, and the presenter hands it
 * back through initializeDatas, which sets up the pager and the first question. Selecting a page,
 * by swiping the pager or tapping an index label, goes through computScorller. That method loads
 * the question into the QuestionLayout, reveals its answers, moves the pager and enlarges the
 * selected label. Recycler height, slide panel translation and the presenter's slide status are
 * kept in step through adjustBottomPanelHeight, playAnim and delayed relayouts.
 */
package com.sydanex.tech.testbest.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.utils.Utils;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.ReadingExplanationAdapter;
import com.sydanex.tech.testbest.adapter.ReadingExplanationContenAdapter;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.entity.StudyTestQuestionEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.ExplanationReadingPresenter;
import com.sydanex.tech.testbest.presenter.StudyReadingPresenter;
import com.sydanex.tech.testbest.view.IStudyReadingView;
import com.sydanex.tech.testbest.widget.ExplantionSizeMaxHeightLayout;
import com.sydanex.tech.testbest.widget.MaterialDialog;
import com.sydanex.tech.testbest.widget.QuestionLayout;
import com.sydanex.tech.testbest.net.UrlConstant;

public class ReadingExplanationActivity extends
		BaseActivity<ExplanationReadingPresenter> implements
		IStudyReadingView, View.OnClickListener {

	private RecyclerView mRecyclerView;
	private ReadingExplanationContenAdapter mContenAdapter;
	private FrameLayout mContentLayout;
	private QuestionLayout mQuestionLayout;
	/**
	 * Subtracted from the slide panel height in adjustBottomPanelHeight to get mSlidingHeight.
	 */
	private int mQuestionLayoutQueationHeight;
	private ExplantionSizeMaxHeightLayout mSlidLayout;
	/**
	 * Distance the slide panel travels on translationY, recomputed on each adjustBottomPanelHeight
	 * call.
	 */
	private int mSlidingHeight;
	private int mReadyBtnOffset;
	/**
	 * Used both as the animator duration and as the delay before the recycler is resized, so the
	 * resize runs once the slide has finished.
	 */
	private final int ANIMATION_DURATION = 300;

	private int mSlidLayoutY;
	private int mContentLayoutY;

	/**
	 * Height given to the recycler's layout params; adjustBottomPanelHeight adds or subtracts
	 * mSlidingHeight from it, and the delayed runnables reset it to the free space.
	 */
	private int mWebviewHeight;
	/**
	 * Snapshot of the recycler height taken at the start of each playAnim.
	 */
	private volatile int mVariableWebViewHeight;
	private boolean isNextQuestion = false;
	/**
	 * Set by choiceNextQuestion; performNext reads it to choose between verifyBothAnswers and
	 * verifyAnswers.
	 */
	private boolean isCombination = false;

	/**
	 * Starts at the "index" extra and then follows every page selection.
	 */
	private int preSelectedPage = 0;
	private ViewPager mViewPager;
	private LinearLayout mIndexContainer;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_reading_explanation;
	}

	@Override
	protected void initPresenter() {
		mPresenter = new ExplanationReadingPresenter(this, this);

	}

	@Override
	protected void initView() {
		showTitleBar(true, true, false);
		mCenterTitle.setText(Html.fromHtml(getString(R.string.reading_explanation_title)));

		mContentLayout = (FrameLayout) findViewById(R.id.content_layout);
		mRecyclerView = (RecyclerView) findViewById(R.id.study_reading_explanation_recyclerview);

		// Built in code and given RecyclerView.LayoutParams, the type a RecyclerView child uses,
		// because it is passed to the content adapter below.
		mQuestionLayout = new QuestionLayout(this);
		mQuestionLayout.setLayoutParams(new RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 14dp of horizontal padding on each side, converted to pixels.
		mQuestionLayout.setPadding((int) Utils.convertDpToPixel(14), 0,
				(int) Utils.convertDpToPixel(14), 0);

		mSlidLayout = (ExplantionSizeMaxHeightLayout) findViewById(R.id.study_reading_explanation_dragView);

		mReadyBtnOffset = getResources().getDimensionPixelOffset(
				R.dimen.study_reading_ready_btn_offset);

		setAnwerHandleBtnEable(false);

		mContenAdapter = new ReadingExplanationContenAdapter(this, mPresenter,
				mQuestionLayout);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
				this, DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this,
				R.drawable.reading_content_divider));
		mRecyclerView.addItemDecoration(dividerItemDecoration);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		mRecyclerView.setAdapter(mContenAdapter);

		mIndexContainer = (LinearLayout) findViewById(R.id.activity_reading_explanation_answer_index_container);
		mViewPager = (ViewPager) findViewById(R.id.activity_reading_explanation_viewpager);
		// Swiping to a page takes the same path as tapping an index label.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				computScorller(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	@Override
	public void setAnwerHandleBtnEable(boolean eable) {
	}

	/**
	 * initData reads the "id" and "index" extras; a missing index defaults to page 0.
	 */
	public static void invoke(Context context, String bookId, int index) {
		Intent i = new Intent();
		i.setClass(context, ReadingExplanationActivity.class);
		i.putExtra("id", bookId);
		i.putExtra("index", index);
		context.startActivity(i);
	}

	@Override
	protected void initData() {
		String id = getIntent().getStringExtra("id");
		int index = getIntent().getIntExtra("index", 0);
		preSelectedPage = index;
		// The loaded entity comes back through initializeDatas, which builds the pager.
		mPresenter.getStudyEntityFromCache(this, id, "reading", 0);

		setTimeLabel();
	}

	@Override
	public void setTimeLabel() {
		if (mPresenter.getPracticeTestEntity() != null) {
			PracticeTestEntity practiceTestEntity = mPresenter.getPracticeTestEntity();
			// The label shows completed plus one over the total, e.g. 2 completed of 5 gives
			// "3/5".
			String count = practiceTestEntity.getReadingCompleteCount() + 1
					+ "/" + practiceTestEntity.getReadingQuestCount();

			getString(R.string.study_reading_time_limit_count,
					mPresenter.getReadingTimeLimit(), count);
		}

	}

	@Override
	public void onHoriScrollerChildClick(int position) {
		computScorller(position);
	}

	/**
	 * The question is loaded before the pager moves, so the QuestionLayout already matches the new
	 * page. The loop treats index child i as page i and expects each child to hold the label view;
	 * in the size calls, 22 is used for the selected label and 14 for all others. Example:
	 * position 1 with three children gives sizes 14, 22, 14.
	 */
	private void computScorller(int position) {
		preSelectedPage = position;
		performNext(preSelectedPage);
		mViewPager.setCurrentItem(preSelectedPage, true);

		for (int i = 0, count = mIndexContainer.getChildCount(); i < count; i++) {
			TextView v = (TextView) mIndexContainer.getChildAt(i).findViewById(R.id.item_answer_explanation_gridview_text);
			if (i == position) {
				v.setTextSize(22f);
			} else {
				v.setTextSize(14f);
			}
		}
	}

	@Override
	protected void initListener() {
		mRightBtn.setOnClickListener(this);
	}

	/**
	 * Loads the presenter's current question and marks the panel as showing a question. It then
	 * shrinks the recycler by mSlidingHeight and slides the panel from mSlidingHeight to 0, into
	 * view.
	 */
	private void performReady() {
		choiceNextQuestion(mPresenter.getCurrentQuestion());
		mPresenter.setCurrentSlidStatus(StudyReadingPresenter.SLID_STATUS_QUESTION_SHOW);
		adjustBottomPanelHeight(false, true);
		playAnim(mSlidingHeight, 0);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The chained assignment updates both the field and the layout param; e.g. content
				// 1200 px and panel 500 px give 700 px.
				mWebviewHeight = mRecyclerView.getLayoutParams().height = mContentLayout.getHeight() - mSlidLayout.getHeight();
				mContentLayout.requestLayout();
			}
		}, ANIMATION_DURATION);
	}

	/**
	 * choiceNextQuestion must run first because it sets isCombination, which picks the verify call
	 * below.
	 */
	private void performNext(int curent) {
		preSelectedPage = curent;
		choiceNextQuestion(curent);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mWebviewHeight = mRecyclerView.getLayoutParams().height = mContentLayout.getHeight() - mSlidLayout.getHeight();
				mContentLayout.requestLayout();
			}
		}, ANIMATION_DURATION);

		if (isCombination == true) {
			mQuestionLayout.verifyBothAnswers();
		} else {
			mQuestionLayout.verifyAnswers();
		}
		// Scrolls to the adapter's last item after the answers are revealed.
		mRecyclerView.scrollToPosition(mContenAdapter.getItemCount() - 1);
	}

	@Override
	public void onClick(View v) {
		// Taps that come too quickly after the last one are dropped.
		if (com.sydanex.tech.testbest.util.Utils.isFastDoubleClick())
			return;
		switch (v.getId()) {
			case R.id.title_bar_right_btn:
				// The title bar's right button opens the FAQ page.
				ActivityHelper.startCommonBrowseActivity(this, UrlConstant.FAQ_HTML_URL, getString(R.string.faq_title));	// Help
				break;
		}
	}

	@Override
	public void setChangeQueationPosition(int position) {
		choiceNextQuestion(position);
	}

	@Override
	public void startCategoryTestCompleteActivity(
			PracticeTestEntity practiceTestEntity) {
		ActivityHelper.startStartCategoryTestCompleteActivity(this,
				practiceTestEntity, Constant.TYPE_READING);
		// Finishing keeps this screen off the back stack once the next screen starts.
		finish();
	}

	@Override
	public void startNewReadingActivity(PracticeTestEntity practiceTestEntity,
			int readingIndex, int currentQueationIndex) {
		ActivityHelper.startStudyReadingActivity(this, practiceTestEntity,
				readingIndex, currentQueationIndex);
		finish();
	}

	/**
	 * 选择下一页问题
	 */
	private void choiceNextQuestion(int currentQuestion) {
		// With a null question only the flags are reset and isCombination becomes false; the
		// layout and the passage cue keep their last state.
		isNextQuestion = false;
		setAnwerHandleBtnEable(false);
		StudyTestQuestionEntity curentChild = mPresenter
				.getQuestion(currentQuestion);
		StudyTestQuestionEntity curentChildChild = null;
		// 结构词组合
		if (curentChild != null && "struc.verbs".equals(curentChild.getCategoryName())) {
			// Even for this category, if no child question comes back, the single-question branch
			// runs while isCombination stays true.
			curentChildChild = curentChild.getCategoryStudyTestQuestion();
			isCombination = true;
		} else {
			isCombination = false;
		}

		if (curentChild != null) {
			// 设置多选个数
			mQuestionLayout.setMaxSelecteCount(curentChild.getCorrectAnswerChoiceCount());

			int oritentation = mPresenter.getQuestionOritentation(curentChild);
			// 1 结构词组合
			if (curentChildChild != null) {
				mQuestionLayout.setQuestion(curentChild, curentChildChild
						, curentChild.getQuestions()
						, curentChildChild.getQuestions()
						, curentChild.getAnswers()
						, curentChildChild.getAnswers()
						, curentChild.getCorrectAnswerChoiceCount()
						, curentChildChild.getCorrectAnswerChoiceCount()
						, oritentation, true);
			}
			// 2 其他
			else {
				mQuestionLayout.setQuestion(curentChild, curentChild.getQuestions(), curentChild.getAnswers(), oritentation, true);
				int arrowPara = curentChild.getPassageArrow();
				// Passage cues are checked in order: arrow, then highlight id, then insert point,
				// then reset. -1 means no arrow, and the arrow index is turned from 1-based to
				// 0-based, e.g. 3 becomes 2.
				if (arrowPara != -1) {
					mPresenter.setShowArrow(arrowPara - 1);
				} else if (curentChild.getPassageHighlightId() != null) {
					mPresenter.setShowHighlight(curentChild.getPassageHighlightId());
				} else if (curentChild.isShowInsertPoint() == true) {
					mPresenter.setShowInsertPoint();
				} else {
					mPresenter.resetContentPara();
				}
			}
		}
	}

	/**
	 * 控制SlidLayout 显示
	 */
	private void controlSlidLayout() {
		// Each status switches to its opposite. Hiding slides the panel from 0 down to
		// mSlidingHeight and grows the recycler; showing does the reverse.
		switch (mPresenter.getmCurrentSlidStatus()) {
		case StudyReadingPresenter.SLID_STATUS_BUTTON_SHOW:
			mPresenter.setCurrentSlidStatus(StudyReadingPresenter.SLID_STATUS_BUTTON_HIHE);
			adjustBottomPanelHeight(true, false);
			playAnim(0, mSlidingHeight);
			break;
		case StudyReadingPresenter.SLID_STATUS_BUTTON_HIHE:
			mPresenter.setCurrentSlidStatus(StudyReadingPresenter.SLID_STATUS_BUTTON_SHOW);
			adjustBottomPanelHeight(true, true);
			playAnim(mSlidingHeight, 0);
			break;
		case StudyReadingPresenter.SLID_STATUS_QUESTION_SHOW:
			mPresenter.setCurrentSlidStatus(StudyReadingPresenter.SLID_STATUS_QUESTION_HIHE);
			adjustBottomPanelHeight(false, false);
			playAnim(0, mSlidingHeight);
			break;
		case StudyReadingPresenter.SLID_STATUS_QUESTION_HIHE:
			mPresenter.setCurrentSlidStatus(StudyReadingPresenter.SLID_STATUS_QUESTION_SHOW);
			adjustBottomPanelHeight(false, true);
			playAnim(mSlidingHeight, 0);
			break;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		mContenAdapter.notifyDataSetChanged();
	}

	@Override
	public void smoothScrollToPosition(final int position, int offest) {
		((LinearLayoutManager) mRecyclerView.getLayoutManager())
				.scrollToPositionWithOffset(position, offest);
	}

	@Override
	public void setCurrentSelectePosition(int position) {
		mRecyclerView.smoothScrollToPosition(position);
	}

	/**
	 * 调整滑动面板的高度
	 */
	private void adjustBottomPanelHeight(boolean isButtonShow,
			boolean isExpanded) {
		// Recomputed from current heights on every call, e.g. a 500 px panel and a 200 px question
		// give 300. Expanding then takes a 1000 px recycler to 700.
		mSlidingHeight = mSlidLayout.getHeight() - mQuestionLayoutQueationHeight;

		if (isExpanded) {
			mWebviewHeight -= mSlidingHeight;
		} else {
			mWebviewHeight += mSlidingHeight;
		}

		mRecyclerView.getLayoutParams().height = mWebviewHeight;
	}

	private void playAnim(final int curent, int nextY) {
		mVariableWebViewHeight = mRecyclerView.getLayoutParams().height;
		// Animates translationY from curent to nextY over ANIMATION_DURATION; the end listener
		// asks the content layout to lay out again once the slide stops.
		ValueAnimator animator = ValueAnimator.ofInt(curent, nextY);
		animator.setTarget(mSlidLayout);
		animator.setDuration(ANIMATION_DURATION).start();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				mSlidLayout.setTranslationY(value);
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}

			@Override
			public void onAnimationEnd(Animator animation) {
				mContentLayout.requestLayout();
			}

			@Override
			public void onAnimationCancel(Animator animation) {}

			@Override
			public void onAnimationRepeat(Animator animation) {}
		});
	}

	@Override
	public void showDialog(String title, String message, String leftbtn,
			String rightbtn) {
		// Both buttons only dismiss the dialog, and it cannot be closed by touching outside it.
		final MaterialDialog materialDialog = new MaterialDialog(this);
		materialDialog.setTitle(title).setMessage(message)
				.setPositiveButton(leftbtn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						materialDialog.dismiss();
					}
				})
				.setNegativeButton(rightbtn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						materialDialog.dismiss();
					}
				}).setCanceledOnTouchOutside(false).show();
	}

	@Override
	public void initializeDatas(final StudyReadingEntity data) {
		// Posted to the UI thread so the view changes run there, whatever thread delivers the
		// data.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ReadingExplanationAdapter explanationAdapter = new ReadingExplanationAdapter(ReadingExplanationActivity.this, data);
				// Steps run in this order: pager adapter, ready state, question load, then the
				// index strip is built by the presenter. computScorller runs last so the new
				// strip's labels get their sizes.
				mViewPager.setAdapter(explanationAdapter);
				mViewPager.setCurrentItem(preSelectedPage);
				performReady();
				performNext(preSelectedPage);
				mContenAdapter.notifyDataSetChanged();
				mPresenter.combineScrollerView(ReadingExplanationActivity.this, data, mIndexContainer);
				computScorller(preSelectedPage);
			}
		});
	}
}
