/*
 * Shows one writing question with its images, lets the user type an answer, and sends a submit or
 * skip on to the next writing question, a test-complete screen or a module-only completion screen.
 * The presenter is created in initPresenter and given the launch intent in initData.
 * initializeDatas then fills in the question and images and enables the editor. A one-shot global
 * layout listener records the screen positions of the content area, the sliding panel and the word
 * counter. playAnim uses these values to slide the panel up for typing or down to collapse it.
 * isEdit and the arrow's selected state track where the panel currently sits.
 */
package com.sydanex.tech.testbest.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyWritingEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.StudyWritingPresenter;
import com.sydanex.tech.testbest.util.AndroidUtilities;
import com.sydanex.tech.testbest.util.FileUtil;
import com.sydanex.tech.testbest.util.Utils;
import com.sydanex.tech.testbest.view.IStudyWritingView;
import com.sydanex.tech.testbest.widget.MaterialDialog;
import com.sydanex.tech.testbest.widget.SizeMaxHeightLayout;
import com.sydanex.tech.testbest.widget.StudyWritingEditText;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StudyWritingActivity extends BaseActivity<StudyWritingPresenter> implements IStudyWritingView,
    StudyWritingEditText.OnEditTextListener, View.OnClickListener {

  private FrameLayout mContentLayout;
  private SizeMaxHeightLayout mSlidLayout;
  private ScrollView mScrollView, mScrollView2;
  private TextView mQuestionText, mWritNumbers, mSubmitBtn, mTimeLimit, mSkipQuestion;
  private ImageView mSlidingArrow;
  private StudyWritingEditText mEditText;
  private LinearLayout mImageContainer;

  /**
   * Screen Y positions captured once by the layout listener. mWebviewHeight is the gap from the
   * top of the content area to the top of the sliding panel and serves as the question scroll
   * view's expanded height. mSlidRemainBottomY is the display height minus index 3 of the word
   * counter's location and serves as the collapse offset.
   */
  private int mContentLayoutY, mEditTextY, mSlidLayoutY, mWritNumbersY, mWebviewHeight,
      mSlidRemainBottomY;
  /**
   * True while the panel is raised for typing. A click on the editor sets it and a back-key
   * release clears it, so the raise animation runs once per editing session.
   */
  private boolean isEdit = false;

  @Override
  protected int getContentViewId() {
    return R.layout.activity_study_writing;
  }

  @Override
  protected void initPresenter() {
    mPresenter = new StudyWritingPresenter(this, this);
  }

  /**
   * The editor and submit button start disabled, and the arrow starts selected and rotated 180
   * degrees, which is the expanded state the arrow branch of onClick expects.
   */
  @Override protected void initView() {
    showTitleBar(true, true, true);
    mContentLayout = (FrameLayout) findViewById(R.id.content_layout);
    mCenterTitle.setText(Html.fromHtml(getString(R.string.study_writing_title)));
    mRightBtn.setImageResource(R.mipmap.title_bar_help);
    mScrollView = (ScrollView) findViewById(R.id.study_writing_scrollview);
    mScrollView2 = (ScrollView) findViewById(R.id.study_writing_scrollview_2);
    mQuestionText = (TextView) findViewById(R.id.study_writing_question);
    mSlidingArrow = (ImageView) findViewById(R.id.study_writing_arrow);
    mSlidLayout = (SizeMaxHeightLayout) findViewById(R.id.study_writing_slid_layout);
    mWritNumbers = (TextView) findViewById(R.id.study_writing_words_number);
    mTimeLimit = (TextView) findViewById(R.id.study_writing_time_limit);
    mSkipQuestion = (TextView) findViewById(R.id.study_writing_question_skip);
    mSlidingArrow.setSelected(true);
    mEditText = (StudyWritingEditText) findViewById(R.id.study_writing_edit);
    mImageContainer =
        (LinearLayout) findViewById(R.id.activity_study_writing_image_container);
    mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    mSubmitBtn = (TextView) findViewById(R.id.study_writing_submit);
    mSlidingArrow.setSelected(true);
    mSlidingArrow.setRotation(180);
    mEditText.setEnabled(false);
    mSubmitBtn.setEnabled(false);
    // Sliding panel may be at most the screen height minus 200dp
    mSlidLayout.setMaxHeight(AndroidUtilities.displaySize.y - AndroidUtilities.dp2px(200f));
  }

  @Override protected void onResume() {
    super.onResume();
    mEditText.requestFocus();
  }

  /**
   * The word counter starts at 0 before any text exists. setTimeLabel runs after
   * parserIntentAndRequest, so the label reflects whatever practice-test state that call leaves in
   * the presenter.
   */
  @Override protected void initData() {
    mPresenter.parserIntentAndRequest(getIntent());
    String number = getString(R.string.study_writing_words_number, 0);
    mWritNumbers.setText(Html.fromHtml(number));
    setTimeLabel();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    mPresenter.onDestroy();
  }

  @Override public void setTimeLabel() {
    // The label only applies inside a practice test and is set up to the last question; the skip
    // link shows only when the current question is not the last. With 1 of 4 complete, it shows "2/4".
    if (mPresenter.getPracticeTestEntity() != null) {
      mTimeLimit.setVisibility(View.VISIBLE);
      PracticeTestEntity practiceTestEntity = mPresenter.getPracticeTestEntity();
      if (!mPresenter.isPracticeDoen()) {
        mSkipQuestion.setVisibility(View.VISIBLE);
      }
      // Worked case: with 4 of 4 questions complete, 5 <= 4 fails and the label text is left
      // unchanged.
      if (practiceTestEntity.getWritingCompleteCount() + 1 <= practiceTestEntity.getWritingQuestCount()) {

        String count = (practiceTestEntity.getWritingCompleteCount() + 1) +
            "/" + practiceTestEntity.getWritingQuestCount();

        String timeLabe =
            getString(R.string.study_writing_time_limit_count, mPresenter.getWritingTimeLimit(),
                count);
        mTimeLimit.setText(Html.fromHtml(timeLabe));
      }
    }
  }

  @Override protected void initListener() {
    mRightBtn.setOnClickListener(this);
    mSlidingArrow.setOnClickListener(this);
    mSubmitBtn.setOnClickListener(this);
    mEditText.setOnEditTextListener(this);
    mLeftBtn.setOnClickListener(this);
    mEditText.setOnClickListener(this);
    mSkipQuestion.setOnClickListener(this);
    findViewById(R.id.title_bar_left_btn).setOnClickListener(this);
    // Positions are read after the first layout pass, because before it the views have no place on
    // screen. The listener removes itself, so later layouts, such as the one requested when an
    // animation ends, do not overwrite the stored values.
    mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        mContentLayoutY = AndroidUtilities.getViewLocation(mContentLayout)[1];
        mSlidLayoutY = AndroidUtilities.getViewLocation(mSlidLayout)[1];
        mWritNumbersY = AndroidUtilities.getViewLocation(mWritNumbers)[1];
        mEditTextY = AndroidUtilities.getViewLocation(mEditText)[1];
        // Example: content top at 200 and panel top at 900 give the question scroll view a height
        // of 700.
        mWebviewHeight = mSlidLayoutY - mContentLayoutY;
        // Remaining height after the drop
        mSlidRemainBottomY = AndroidUtilities.displaySize.y - AndroidUtilities.getViewLocation(mWritNumbers)[3];
        mScrollView.getLayoutParams().height = mWebviewHeight;
        // removeOnGlobalLayoutListener exists only from API 16, so older devices use the older
        // method name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          mContentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
      }
    });
    // Returns false so the editor still handles the touch itself (cursor, click) after it takes
    // focus.
    mEditText.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mEditText.requestFocus();
        }
        return false;
      }
    });

    mEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // Submit is enabled only when the trimmed text is non-empty, so an answer of only spaces
        // keeps it disabled.
        mSubmitBtn.setEnabled(!TextUtils.isEmpty(mEditText.getText().toString().trim()));
      }
    });
  }

  /**
   * Animates the panel's translationY from start to end in pixels over 200 ms, where negative
   * values move it up.
   */
  private void playAnim(int start, final int end) {
    ValueAnimator animator = ValueAnimator.ofInt(start, end);
    animator.setTarget(mSlidLayout);
    animator.setDuration(200).start();
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        mSlidLayout.setTranslationY(value);
      }
    });

    animator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animator) {

      }

      @Override public void onAnimationEnd(Animator animator) {
        // The scroll view heights set in onClick only change the layout params, and this
        // requestLayout is what applies them once the slide finishes.
        mContentLayout.requestLayout();
      }

      @Override public void onAnimationCancel(Animator animator) {

      }

      @Override public void onAnimationRepeat(Animator animator) {

      }
    });
  }

  /**
   * Both buttons only dismiss the dialog, and touching outside it does not close it.
   */
  @Override public void showDialog(String title, String msg, String button1, String button2) {
    final MaterialDialog materialDialog = new MaterialDialog(this);
    materialDialog.setTitle(title)
        .setMessage(msg)
        .setPositiveButton(button1, new View.OnClickListener() {
          @Override public void onClick(View v) {
            materialDialog.dismiss();
          }
        })
        .setNegativeButton(button2, new View.OnClickListener() {
          @Override public void onClick(View v) {
            materialDialog.dismiss();
          }
        }).setCanceledOnTouchOutside(false)
        .show();
  }

  /**
   * Finishes after starting the next question, so Back does not return to the question just
   * answered.
   */
  @Override public void startNewWritingActivity(PracticeTestEntity practiceTestEntity, int writindIndex,
      int currentQuestionIndex) {
    ActivityHelper.startStudyWritingActivity(StudyWritingActivity.this,
        practiceTestEntity, writindIndex);
    finish();
  }

  @Override public void startTestCompleteActivity(PracticeTestEntity practiceTestEntity) {
    ActivityHelper.startTestCompleteActivity(this, practiceTestEntity);
    finish();
  }

  /**
   * A back-key release while editing lowers the panel and returns true to mark the key as handled;
   * otherwise it returns false. Example: content top 200 and counter 1100 animate from -900 back
   * to 0.
   */
  @Override public boolean onKeyEnvent(int keyCode, KeyEvent event) {
    boolean handle = false;
    if (keyCode == KeyEvent.KEYCODE_BACK &&
        event.getAction() == KeyEvent.ACTION_UP) {
      if (isEdit) {
        handle = true;
        isEdit = false;
        playAnim(mContentLayoutY - mWritNumbersY, 0);
      }
    }
    return handle;
  }

  @Override public void onInputWordsNumbers(int number) {
    String ftext = getString(R.string.study_writing_words_number, number);
    mWritNumbers.setText(Html.fromHtml(ftext));
  }

  /**
   * Clicks for which Utils.isFastDoubleClick returns true are ignored.
   */
  @Override public void onClick(View v) {
    if (!Utils.isFastDoubleClick()) {
      switch (v.getId()) {

        // Selected means expanded. Expanding restores the question scroll view to mWebviewHeight
        // and slides the panel back up to 0. Collapsing grows the scroll view to the content
        // height minus the part of the panel still on screen, then slides the panel down. Example:
        // content 1600, panel 800, offset 500 give a scroll height of 1300 and a 500 px slide.
        case R.id.study_writing_arrow:
          mSlidingArrow.setSelected(!mSlidingArrow.isSelected());
          mSlidingArrow.setRotation(mSlidingArrow.isSelected() ? 180 : 0);
          if (mSlidingArrow.isSelected()) {
            mScrollView.getLayoutParams().height = mWebviewHeight;
            playAnim(mSlidRemainBottomY, 0);
          } else {
            mScrollView.getLayoutParams().height = mContentLayout.getHeight() - (mSlidLayout.getHeight() - mSlidRemainBottomY);
            playAnim(0, mSlidRemainBottomY);
          }
          break;

        case R.id.study_writing_edit:
          // The first click raises the panel by the distance from the counter to the content top,
          // which is negative when the counter is lower. For example, 200 - 1100 = -900 moves the
          // counter up to the content top.
          if (!isEdit) {
            int space = mContentLayoutY - mWritNumbersY;
            playAnim(0, space);
            isEdit = true;
          }
          break;

        case R.id.study_writing_submit:
          // Submits first, then logs the event; "istest" records whether a practice test entity is
          // present.
          submitAction();
          Map<String, String> map = new HashMap<>();
          map.put("section", "writing");
          map.put("current_index", String.valueOf(mPresenter.getWritingIndex()));
          map.put("istest", String.valueOf(mPresenter.getPracticeTestEntity() == null ? false : true));
          FlurryAgent.logEvent("click_page_study_submit_answer", map);
          break;

        case R.id.study_writing_question_skip:
          Map<String, String> map1 = new HashMap<>();
          map1.put("section", "writing");
          map1.put("current_index", String.valueOf(mPresenter.getWritingIndex()));
          map1.put("istest", String.valueOf(mPresenter.getPracticeTestEntity() == null ? false : true));
          FlurryAgent.logEvent("click_page_study_skip_question", map1);
          // In a practice test whose writing section is complete or already done, skipping only
          // scrolls the question back to the top. Otherwise the skip is recorded, the cache saved
          // and the next writing index opened.
          if (mPresenter.getPracticeTestEntity().isCompleteWriting()) {
            mScrollView.scrollTo(0, 0);
            return;
          }
          if (mPresenter.isPracticeDoen()) {
            mScrollView.scrollTo(0, 0);
            return;
          }
          mPresenter.addSkipQuestion();
          mPresenter.updataAppCache();
          mPresenter.startNewWritingActivity(mPresenter.getPracticeTestEntity(), mPresenter.getWritingIndex() + 1,
              0);
          break;

        case R.id.title_bar_right_btn:
          Map<String, String> map2 = new HashMap<>();
          map2.put("section", "writing");
          map2.put("current_index", String.valueOf(mPresenter.getWritingIndex()));
          map2.put("istest", String.valueOf(mPresenter.getPracticeTestEntity() == null ? false : true));
          FlurryAgent.logEvent("click_page_study_to_help", map2);
          // Help opens the FAQ page in the in-app browser.
          ActivityHelper.startCommonBrowseActivity(this,
              UrlConstant.FAQ_HTML_URL,
              getString(R.string.faq_title));
          break;

        case R.id.title_bar_left_btn:
          finish();
          break;
      }
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Closes this screen when a launched screen returns 77 as both the request and the result
    // code.
    if (requestCode == ActivityHelper.REQUEST_QUESTION_COMPLETE_CODE && resultCode == ActivityHelper.RESULT_QUESTION_COMPLETE_CODE)
      finish();
  }

  /**
   * The UI work is posted with runOnUiThread, so this may be called from another thread. Only
   * media whose frame type equals "image.png" get an ImageView, loaded from the cache file named
   * "speaking_media" plus the media ref. Tapping an image opens that same file in
   * PhotoViewActivity. The editor is enabled only after this runs.
   */
  @Override public void initializeDatas(final StudyWritingEntity data) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        mQuestionText.setText(data.getQuestion());

        // A null list adds no images but still enables the editor.
        final ArrayList<StudyWritingEntity.Media> mediaList = data.getMediaList();
        if (mediaList != null) {
          int size = mediaList.size();
          for (int i = 0; i < size; i++) {
            final int positon = i;
            if (mediaList.get(i).getFrameType().equals("image.png")) {
              ImageView image = new ImageView(StudyWritingActivity.this);
              mImageContainer.addView(image);
              Picasso.with(StudyWritingActivity.this)
                  .load(FileUtil.generateCacheFile(MyApplication.getApplication(),"speaking_media"+mediaList.get(i).getMediaRef()))
                  .into(image);
              image.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                  PhotoViewActivity.invoke(StudyWritingActivity.this,
                      FileUtil.generateCacheFile(MyApplication.getApplication(),"speaking_media"+mediaList.get(positon).getMediaRef()).getAbsolutePath());
                }
              });
            }
          }
        }
        mEditText.setEnabled(true);
      }
    });
  }

  /**
   * The submit button click logic
   */
  private void submitAction() {
    // Runs before the checks below, which read the same practice test entity.
    if (mPresenter.getPracticeTestEntity() != null) {
      mPresenter.setPracticeCompleteAdd();
    }
    // Full examination
    if (mPresenter.getPracticeTestEntity() != null && mPresenter.getPracticeTestEntity().isCompleteWriting()) {
      mPresenter.updataAppCache();
      // Skipped questions are answered before the completion screen: this answer is written,
      // then performSkip takes over.
      if (mPresenter.isHasSkipQueation()) {
        mPresenter.writingAnswerToFile(mEditText.getText().toString());
        mPresenter.performSkip();
        return;
      }
      // Moves on only if the answer was written; a false return leaves the user on this screen.
      if (mPresenter.writingAnswerToFile(mEditText.getText().toString())) {
        mPresenter.startTestCompleteActivity(mPresenter.getPracticeTestEntity());
      }
      return;
    }
    if (mPresenter.getPracticeTestEntity() != null) {
      // Practice all questions complete, but not to submit
      if (mPresenter.isPracticeDoen()) {
        // Marks writing complete before updataAppCache, so the cached state includes that flag.
        mPresenter.setCompleteWriting();
        mPresenter.updataAppCache();
        if (mPresenter.isHasSkipQueation()) {
          mPresenter.writingAnswerToFile(mEditText.getText().toString());
          mPresenter.performSkip();
          return;
        }
        if (mPresenter.writingAnswerToFile(mEditText.getText().toString())) {
          mPresenter.startTestCompleteActivity(mPresenter.getPracticeTestEntity());
        }
      } else {
        // For a question that is not the last, a successful write is followed by a cache update
        // and then the next writing index.
        if (mPresenter.writingAnswerToFile(mEditText.getText().toString())) {
          mPresenter.updataAppCache();
          mPresenter.startNewWritingActivity(mPresenter.getPracticeTestEntity(),
              mPresenter.getWritingIndex() + 1, 0);
        }
      }
    } else {
      // Writing module only practice
      if (mPresenter.writingAnswerToFile(mEditText.getText().toString())) {
        // Without a practice test, a successful write opens the category completion screen for the
        // writing type.
        ActivityHelper.startCategoryQuestionCompleteActivity(this, Constant.TYPE_WRITING,
            mPresenter.getStudyEntity(), mPresenter.getStudyWriting());
      }
    }
  }
}
