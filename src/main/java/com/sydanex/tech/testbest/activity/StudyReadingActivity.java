/*
 * Runs a reading-practice screen. A RecyclerView shows the passage, and a sliding panel
 * (mSlidLayout) below it holds first a hint with a Ready button, then the current question with a
 * submit/next button. The presenter reads the launching Intent, loads data and calls back through
 * the view methods (initializeDatas, notifyDataSetChanged, scroll and navigation callbacks).
 * onClick moves through questions with choiceNextQuestion and the presenter's progress state. The
 * panel's shown/hidden state lives in the presenter as one of four slide statuses. The passage
 * height and slide distance live in fields that adjustBottomPanelHeight and playAnim update
 * together, starting from values measured in the first global-layout pass.
 */
package com.sydanex.tech.testbest.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.ReadingContenAdapter;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.QuestionAnswer;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.entity.StudyTestQuestionEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.StudyReadingPresenter;
import com.sydanex.tech.testbest.util.AndroidUtilities;
import com.sydanex.tech.testbest.util.Utils;
import com.sydanex.tech.testbest.view.IStudyReadingView;
import com.sydanex.tech.testbest.widget.MaterialDialog;
import com.sydanex.tech.testbest.widget.QuestionLayout;
import com.sydanex.tech.testbest.widget.SizeMaxHeightLayout;
import com.sydanex.tech.testbest.net.UrlConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view and as the single click listener for the arrow, Ready, submit, skip
 * and help buttons; onClick dispatches on the clicked view's id.
 */
public class StudyReadingActivity extends BaseActivity<StudyReadingPresenter> implements IStudyReadingView, View.OnClickListener {
    private FrameLayout mContentLayout;
    private RecyclerView mRecyclerView;
    private ImageView mSlidingArrow;
    private LinearLayout mHintLayout;
    private TextView mHintText;
    private Button mReadyBtn;
    private ScrollView mQuestionRootLayout;
    private QuestionLayout mQuestionLayout;
    private Button mHandleBtn;
    private TextView mSkipQuestion;
    private TextView mTimeLimit;

    /**
     * Panel covering the lower part of the content area; playAnim moves it only through
     * translationY, and the first layout pass caps its height at the screen height minus 200dp.
     */
    private SizeMaxHeightLayout mSlidLayout;

    private int mContentLayoutY;    //题目布局的Y坐标
    private int mSlidLayoutY;   //上滑覆盖布局的Y坐标
    /**
     * Kept in step with the RecyclerView's layout height: each expand subtracts mSlidingHeight,
     * each collapse adds it back, and after a question change it is reset to content height minus
     * panel height.
     */
    private int mWebviewHeight; //WebView的高度
    private int mQuestionLayoutQueationHeight;  //问题的高度
    /**
     * Recomputed by adjustBottomPanelHeight just before each playAnim call, so every slide uses
     * the distance for the current panel mode.
     */
    private int mSlidingHeight; //上滑覆盖层须要移动的距离
    private volatile int mVariableWebViewHeight; //WebView的高度

    /**
     * Added to the Ready button's height to get the slide distance while the hint is shown.
     */
    private int mReadyBtnOffset;    //按钮的偏移值

    /**
     * Also used as the delay before the passage height is re-measured after a question change, so
     * the resize runs once a slide of this length would have ended.
     */
    private final int ANIMATION_DURATION = 300; //动画的执行时长

    private ReadingContenAdapter mContenAdapter;
    /**
     * False while the handle button submits; set true after answers are verified so the next click
     * advances. choiceNextQuestion sets it back to false.
     */
    private boolean isNextQuestion = false;
    /**
     * True when the current question is a struc.verbs question paired with a second one;
     * submission then checks both answer sets through verifyBothAnswers.
     */
    private boolean isCombination = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_study_reading;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new StudyReadingPresenter(this, this);
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, true);
        mCenterTitle.setText(Html.fromHtml(getString(R.string.study_reading_title)));
        mRightBtn.setImageResource(R.mipmap.title_bar_help);

        mContentLayout = (FrameLayout) findViewById(R.id.content_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.study_reading_recyclerview);
        mSlidingArrow = (ImageView) findViewById(R.id.study_reading_sliding_arrow);
        mHintLayout = (LinearLayout) findViewById(R.id.study_reading_hint_layout);
        mHintText = (TextView) findViewById(R.id.study_reading_hint_text);
        mReadyBtn = (Button) findViewById(R.id.study_reading_ready);
        mQuestionRootLayout = (ScrollView) findViewById(R.id.study_reading_question_layout);
        mQuestionLayout = (QuestionLayout) findViewById(R.id.study_reading_question_answer_layout);
        mHandleBtn = (Button) findViewById(R.id.study_reading_question_handle_answer);
        mTimeLimit = (TextView) findViewById(R.id.study_reading_time_limit);
        mSkipQuestion = (TextView) findViewById(R.id.study_reading_question_skip);

        mSlidLayout = (SizeMaxHeightLayout) findViewById(R.id.dragView);
        // Pixel offset read from resources for the button-mode slide distance.
        mReadyBtnOffset = getResources().getDimensionPixelOffset(R.dimen.study_reading_ready_btn_offset);

        // Submit starts disabled until the question layout reports a complete selection.
        setAnwerHandleBtnEable(false);
        // A selected arrow rotated 180 degrees marks the panel as expanded; onClick flips
        // selection and rotation together.
        mSlidingArrow.setSelected(true);// 初始化状态为true
        mSlidingArrow.setRotation(180);

        // The adapter gets the presenter so its items can reach it; the list is refreshed through
        // notifyDataSetChanged when the presenter calls back.
        mContenAdapter = new ReadingContenAdapter(this, mPresenter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.reading_content_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mContenAdapter);

        // Ready stays disabled until initializeDatas runs, so no question is chosen before the
        // presenter has delivered data.
        mReadyBtn.setEnabled(false);
    }

    @Override
    public void setAnwerHandleBtnEable(boolean eable) {
        mHandleBtn.setText(R.string.submit_answer);
        mHandleBtn.setEnabled(eable);
    }

    @Override
    protected void initData() {
        String text = getString(R.string.study_reading_hint);
        mHintText.setText(Html.fromHtml(text));
        // Hands the launch Intent to the presenter; data comes back through initializeDatas, which
        // posts its work to the UI thread.
        mPresenter.parserIntentAndRequest(getIntent());
        setTimeLabel();
    }

    @Override
    public void setTimeLabel() {
        // Only practice-test runs show the time limit and skip controls; in plain study mode they
        // are left as laid out.
        if (mPresenter.getPracticeTestEntity() != null) {
            PracticeTestEntity practiceTestEntity = mPresenter.getPracticeTestEntity();
            mTimeLimit.setVisibility(View.VISIBLE);
            mSkipQuestion.setVisibility(View.VISIBLE);

            // Shows the 1-based number of the reading in progress over the total, e.g. 2 completed
            // of 5 gives "3/5"; once completed + 1 exceeds the total, the earlier text is left as
            // it is.
            if (practiceTestEntity.getReadingCompleteCount() + 1 <= practiceTestEntity.getReadingQuestCount()) {
                String count = (practiceTestEntity.getReadingCompleteCount() + 1) + "/" + practiceTestEntity.getReadingQuestCount();
                String timeLabe = getString(R.string.study_reading_time_limit_count, mPresenter.getReadingTimeLimit(), count);
                mTimeLimit.setText(Html.fromHtml(timeLabe));
            }
        }
    }

    /**
     * Left empty: horizontal scroller clicks have no effect on this screen.
     */
    @Override
    public void onHoriScrollerChildClick(int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown.
        mPresenter.onDestroy();
    }

    @Override
    protected void initListener() {
        mRightBtn.setOnClickListener(this);
        // Measures once, after the first layout: the passage gets the whole height between the top
        // of the content area and the top of the panel. For example, content at y=200 and panel at
        // y=1000 gives an 800px passage.
        mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mContentLayoutY = AndroidUtilities.getViewLocation(mContentLayout)[1];
                mSlidLayoutY = AndroidUtilities.getViewLocation(mSlidLayout)[1];
                mQuestionLayoutQueationHeight = mQuestionLayout.getQuestionViewHeight();
                mWebviewHeight = (mSlidLayoutY - mContentLayoutY);
                mRecyclerView.getLayoutParams().height = mWebviewHeight;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself so later layouts, including the one caused by
                    // the new height, do not redo the measurement; below Jelly Bean the older
                    // method name is used.
                    mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mContentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Caps the panel's height at the screen height minus 200dp, converted to pixels.
                mSlidLayout.setMaxHeight(AndroidUtilities.displaySize.y - AndroidUtilities.dp2px(200));//TODO:设置的一个估值

            }
        });
        mSlidingArrow.setOnClickListener(this);
        mReadyBtn.setOnClickListener(this);
        mHandleBtn.setOnClickListener(this);
        mSkipQuestion.setOnClickListener(this);

        mQuestionLayout.setOnItemClickListener(new QuestionLayout.OnQuestionLayoutListener() {
            @Override
            public void onItemClick(boolean isSingle, boolean isChecked, QuestionAnswer answer, int position, boolean isComplete) {
                // A checked single-choice answer first sets every answer of the current question
                // to -1, so only the new one ends up at 1; in multi-choice mode earlier selections
                // stay. Unchecking sets just this answer to -1.
                if (isChecked) {
                    if (isSingle) {
                        StudyTestQuestionEntity question = mPresenter.getQuestion(mPresenter.getCurrentQuestion());
                        List<QuestionAnswer> answers = question.getAnswers();
                        for (QuestionAnswer answer1 : answers) {
                            answer1.setStatus(-1);
                        }
                    }
                    answer.setStatus(1);
                } else {
                    answer.setStatus(-1);
                }
                // Redraws only the touched item, then lets the layout's completeness flag decide
                // whether submit is enabled.
                mQuestionLayout.notifyChanged(position);
                setAnwerHandleBtnEable(isComplete);
            }

            @Override
            public void onEableBtn(boolean isEable) {
                setAnwerHandleBtnEable(isEable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every action is skipped when Utils.isFastDoubleClick reports true.
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.study_reading_sliding_arrow:  //左上角的箭头,控制上滑覆盖布局的移动
                    controlSlidLayout();
                    // Selection and rotation are toggled after the slide so the arrow mirrors the
                    // new panel state.
                    mSlidingArrow.setSelected(!mSlidingArrow.isSelected());
                    mSlidingArrow.setRotation(mSlidingArrow.isSelected() ? 180 : 0);
                    break;
                // Ready loads the presenter's current question, swaps the hint for the question
                // panel, records the question-shown status and expands the panel by the
                // question-mode distance, sliding it from mSlidingHeight back to 0.
                case R.id.study_reading_ready:
                    //点击了Ready按钮
                    choiceNextQuestion(mPresenter.getCurrentQuestion());
                    mQuestionRootLayout.setVisibility(View.VISIBLE);
                    mHintLayout.setVisibility(View.GONE);
                    mPresenter.setCurrentSlidStatus(StudyReadingPresenter.SLID_STATUS_QUESTION_SHOW);
                    adjustBottomPanelHeight(false, true);
                    playAnim(mSlidingHeight, 0);

                    // After one animation length, the passage height is re-derived from the real
                    // sizes (content height minus panel height), replacing the running total kept
                    // by adjustBottomPanelHeight.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWebviewHeight = mRecyclerView.getLayoutParams().height = mContentLayout.getHeight() - mSlidLayout.getHeight();
                            //手动请求布局,这时需要保证最后WebView的尺寸调整下来.
                            mContentLayout.requestLayout();
                        }
                    }, ANIMATION_DURATION);
                    break;
                case R.id.study_reading_question_handle_answer:
                    // First click submits: answers are verified, and the button turns into Done on
                    // the passage's last question or Next otherwise.
                    if (!isNextQuestion) {
                        if (isCombination) {
                            mQuestionLayout.verifyBothAnswers();
                        } else {
                            mQuestionLayout.verifyAnswers();
                        }
                        isNextQuestion = true;
                        if (mPresenter.isDone()) {
                            mHandleBtn.setText(R.string.done);
                        } else {
                            mHandleBtn.setText(R.string.next_question);
                        }

                        // Logs the submit with the section, the current question index and whether
                        // a practice test is running.
                        Map<String, String> parameters = new HashMap<String, String>();
                        parameters.put("section", "reading");
                        parameters.put("current_index", String.valueOf(mPresenter.getCurrentQuestion()));
                        parameters.put("istest", String.valueOf(mPresenter.getPracticeTestEntity() == null ? false : true));
                        FlurryAgent.logEvent("click_page_study_submit_answer", parameters);
                    } else {
                        // Second click advances. In a practice test setPracticeCompleteAdd runs
                        // before the completeness checks below.
                        if (mPresenter.getPracticeTestEntity() != null) {
                            mPresenter.setPracticeCompleteAdd();
                        }
                        // A practice test whose reading section is already complete saves the
                        // cache, then replays skipped questions if any, or else opens the
                        // test-complete screen.
                        if (mPresenter.getPracticeTestEntity() != null && mPresenter.getPracticeTestEntity().isCompleteReading()) {
                            mPresenter.updataAppCache();
                            if (mPresenter.isHasSkipQueation()) {
                                mPresenter.performSkip();
                            } else {
                                startCategoryTestCompleteActivity(mPresenter.getPracticeTestEntity());
                            }
                        } else if (mPresenter.isDone()) {
                            mPresenter.saveStudyEntity(this);
                            Map<String, String> parameters = new HashMap<String, String>();
                            parameters.put("section", "reading");
                            parameters.put("current_index", String.valueOf(mPresenter.getCurrentQuestion()));
                            parameters.put("istest", String.valueOf(mPresenter.getPracticeTestEntity() != null));
                            FlurryAgent.logEvent("click_page_study_complete_a_question", parameters);
                            if (mPresenter.getPracticeTestEntity() != null) {
                                if (mPresenter.isPracticeDoen()) {
                                    //已经做完,提示用户
                                    mPresenter.setCompleteReading();
                                    mPresenter.updataAppCache();
                                    if (mPresenter.isHasSkipQueation()) {
                                        mPresenter.performSkip();
                                    } else {
                                        startCategoryTestCompleteActivity(mPresenter.getPracticeTestEntity());
                                    }
                                } else {
                                    mPresenter.updataAppCache();
                                    ActivityHelper.startStudyReadingActivity(StudyReadingActivity.this, mPresenter.getPracticeTestEntity(), mPresenter.getReadingIndex() + 1, 0);
                                    finish();
                                }
                            } else {
                                ActivityHelper.startCategoryQuestionCompleteActivity(StudyReadingActivity.this, Constant.TYPE_READING, mPresenter.getStudyEntity(), mPresenter.getStudyReading());
                            }
                        } else {
                            // Otherwise log, move to the next question in this passage, save
                            // progress, re-measure the passage after the delay and refresh the
                            // counter.
                            Map<String, String> parameters = new HashMap<String, String>();
                            parameters.put("section", "reading");
                            parameters.put("current_index", String.valueOf(mPresenter.getCurrentQuestion()));
                            parameters.put("istest", String.valueOf(mPresenter.getPracticeTestEntity() == null ? false : true));
                            FlurryAgent.logEvent("click_page_study_next_question", parameters);
                            choiceNextQuestion(mPresenter.getCurrentQuestion() + 1);
                            mPresenter.updataAppCache();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mWebviewHeight = mRecyclerView.getLayoutParams().height = mContentLayout.getHeight() - mSlidLayout.getHeight();
                                    //手动请求布局,这时需要保证最后WebView的尺寸调整下来.
                                    mContentLayout.requestLayout();
                                }
                            }, ANIMATION_DURATION);
                            setTimeLabel();
                        }
                    }
                    break;
                // Skip has three outcomes. A completed reading section only scrolls the question
                // to the top. On the passage's last question it does the same when all practice
                // readings are done, or else records the skip and opens the next reading.
                // Otherwise it records the skip and shows the next question.
                case R.id.study_reading_question_skip:
                    //当前问题跳过去
                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("section", "reading");
                    parameters.put("current_index", String.valueOf(mPresenter.getCurrentQuestion()));
                    parameters.put("istest", String.valueOf(mPresenter.getPracticeTestEntity() == null ? false : true));
                    FlurryAgent.logEvent("click_page_study_skip_question", parameters);

                    if (mPresenter.getPracticeTestEntity().isCompleteReading()) {
                        //已经做完了这个章节
                        mQuestionRootLayout.scrollTo(0, 0);
                    } else if (mPresenter.isDone()) {
                        //做完了这个学习,应该直接跳到对应输入类型目的地
                        if (mPresenter.isPracticeDoen()) {
                            //已经做完了这个Reading输入类型的所有学习。
                            mQuestionRootLayout.scrollTo(0, 0);
                        } else {
                            mPresenter.addSkipQuestion();
                            mPresenter.updataAppCache();
                            //直接退出这个页面,去跳到一下学习内容
                            mPresenter.saveStudyEntity(this);
                            ActivityHelper.startStudyReadingActivity(this, mPresenter.getPracticeTestEntity(), mPresenter.getReadingIndex() + 1, 0);
                            finish();
                        }
                    } else {
                        mPresenter.addSkipQuestion();
                        choiceNextQuestion(mPresenter.getCurrentQuestion() + 1);
                        mPresenter.updataAppCache();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWebviewHeight = mRecyclerView.getLayoutParams().height = mContentLayout.getHeight() - mSlidLayout.getHeight();
                                //手动请求布局,这时需要保证最后WebView的尺寸调整下来.
                                mContentLayout.requestLayout();
                            }
                        }, ANIMATION_DURATION);
                    }
                    break;
                // Opens the FAQ page in the in-app browser and logs the help visit.
                case R.id.title_bar_right_btn:
                    ActivityHelper.startCommonBrowseActivity(this, UrlConstant.FAQ_HTML_URL, getString(R.string.faq_title));

                    Map<String, String> parameters2 = new HashMap<String, String>();
                    parameters2.put("section", "reading");
                    parameters2.put("current_index", String.valueOf(mPresenter.getCurrentQuestion()));
                    parameters2.put("istest", String.valueOf(mPresenter.getPracticeTestEntity() == null ? false : true));
                    FlurryAgent.logEvent("click_page_study_to_help", parameters2);

                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when the completion screen returns this exact request and result code pair;
        // any other result keeps this screen open.
        if (requestCode == ActivityHelper.REQUEST_QUESTION_COMPLETE_CODE && resultCode == ActivityHelper.RESULT_QUESTION_COMPLETE_CODE) {
            finish();
        }
    }

    @Override
    public void setChangeQueationPosition(int position) {
        // Lets the presenter jump to any question, with the same reset of button state and passage
        // cues as normal navigation.
        choiceNextQuestion(position);
    }

    @Override
    public void startCategoryTestCompleteActivity(PracticeTestEntity data) {
        // Study progress is saved before leaving, and this activity finishes so it is not left on
        // the back stack.
        mPresenter.saveStudyEntity(this);
        ActivityHelper.startStartCategoryTestCompleteActivity(this, data, Constant.TYPE_READING);
        finish();
    }

    @Override
    public void startNewReadingActivity(PracticeTestEntity practiceTestEntity, int index, int currentQuestion) {
        // Replaces this screen with a new instance at the given reading and question index.
        ActivityHelper.startStudyReadingActivity(StudyReadingActivity.this, practiceTestEntity, index, currentQuestion);
        finish();
    }

    /**
     * Shows the question at index and resets the submit state. If the presenter returns null, the
     * layout is left untouched, but isNextQuestion, the disabled submit button and isCombination =
     * false are still applied.
     */
    private void choiceNextQuestion(int index) {
        isNextQuestion = false;
        setAnwerHandleBtnEable(false);
        StudyTestQuestionEntity questionEntity = mPresenter.getQuestion(index);
        StudyTestQuestionEntity questionEntity2 = null;
        // A struc.verbs question carries a second question; both are shown together, and the
        // passage arrow/highlight/insert-point logic below is skipped.
        if (questionEntity != null && "struc.verbs".equals(questionEntity.getCategoryName())) {
            questionEntity2 = questionEntity.getCategoryStudyTestQuestion();
            isCombination = true;
        } else {
            isCombination = false;
        }

        if (questionEntity != null) {
            // Limits how many answers can be selected to the question's number of correct choices.
            mQuestionLayout.setMaxSelecteCount(questionEntity.getCorrectAnswerChoiceCount());
            int oritentation = mPresenter.getQuestionOritentation(questionEntity);
            if (questionEntity2 != null) {
                mQuestionLayout.setQuestion(questionEntity, questionEntity2, questionEntity.getQuestions(), questionEntity2.getQuestions(), questionEntity.getAnswers(),
                        questionEntity2.getAnswers(), questionEntity.getCorrectAnswerChoiceCount(), questionEntity2.getCorrectAnswerChoiceCount(), oritentation, true);
            } else {
                //只有一个choice,因此只需要设置这一套问题
                mQuestionLayout.setQuestion(questionEntity, questionEntity.getQuestions(), questionEntity.getAnswers(),
                        oritentation, true);
                //箭头、高亮、插入点三种只取其一
                if (questionEntity.getPassageArrow() != -1) {
                    //如果有箭头闪动
                    mPresenter.setShowArrow(questionEntity.getPassageArrow() - 1);
                } else if (questionEntity.getPassageHighlightId() != null) {
                    //如果有高亮
                    mPresenter.setShowHighlight(questionEntity.getPassageHighlightId());
                } else if (questionEntity.isShowInsertPoint()) {
                    //如果有插入点
                    mPresenter.setShowInsertPoint();
                } else {
                    //既没有同箭头,也没有高亮,还没有插入点,重置题目
                    mPresenter.resetContentPara();
                }
            }
            // Each newly shown question starts scrolled to the top of the question panel.
            mQuestionRootLayout.scrollTo(0, 0);
        }
    }

    /**
     * Toggles the panel among four states: button mode or question mode, each shown or hidden.
     * Hiding collapses (passage grows, slide 0 to mSlidingHeight); showing expands (passage
     * shrinks, slide mSlidingHeight to 0). Any other status changes nothing.
     */
    private void controlSlidLayout() {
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
        // Called by the presenter after its passage data changes.
        mContenAdapter.notifyDataSetChanged();
    }

    /**
     * Jumps without animation so the item at position sits offest pixels from the top; relies on
     * the LinearLayoutManager set in initView.
     */
    @Override
    public void smoothScrollToPosition(int position, int offest) {
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offest);
    }

    /**
     * Animates the scroll to position, whereas smoothScrollToPosition above places the item at
     * once with an offset.
     */
    @Override
    public void setCurrentSelectePosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * @param isButtonShow true为按Ready按钮部分计算移动距离, false为按问题部分计算
     * @param isExpanded   true为展开，false为收起
     */
    private void adjustBottomPanelHeight(boolean isButtonShow, boolean isExpanded) {

        // Button mode slides by the Ready button height plus its offset. Question mode slides by
        // the question scroll area height minus the question text height, e.g. a 600px area with a
        // 150px question slides 450px.
        if (isButtonShow) {
            //调整Ready按钮部分
            mSlidingHeight = mReadyBtn.getHeight() + mReadyBtnOffset;
        } else {
            //调整问题部分
            mSlidingHeight = mQuestionRootLayout.getHeight() - mQuestionLayoutQueationHeight;
        }

        // Expanding takes the slide distance from the passage height and collapsing gives it back,
        // so a show and then a hide with the same distance return to the starting height.
        if (isExpanded) {
            //展开,降低WebView
            mWebviewHeight -= mSlidingHeight;
        } else {
            //收起,增高
            mWebviewHeight += mSlidingHeight;
        }
        // Only the layout params change here; the new height is applied at the next layout, which
        // playAnim requests when its animation ends.
        mRecyclerView.getLayoutParams().height = mWebviewHeight;
    }

    /**
     * Slides the panel by animating translationY from start to end over ANIMATION_DURATION ms; a
     * positive value moves it down by that many pixels.
     */
    private void playAnim(int start, int end) {
        mVariableWebViewHeight = mRecyclerView.getLayoutParams().height;
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setTarget(mSlidLayout);
        animator.setDuration(ANIMATION_DURATION).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mSlidLayout.setTranslationY(value);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //动画执行完毕之后,再次调用requestLayout
                mContentLayout.requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Both buttons only dismiss the dialog, and touching outside does not cancel it.
     */
    @Override
    public void showDialog(String title, String msg, String button1, String button2) {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(button1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                })
                .setNegativeButton(button2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .show();
    }

    /**
     * Refreshes the passage list and enables Ready, posting to the UI thread so the presenter can
     * call this from any thread.
     */
    @Override
    public void initializeDatas(StudyReadingEntity data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContenAdapter.notifyDataSetChanged();
                mReadyBtn.setEnabled(true);
            }
        });

    }
}
