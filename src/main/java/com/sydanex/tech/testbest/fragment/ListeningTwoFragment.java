/*
 * Runs the question step of a listening exercise: it shows the current question and its optional
 * cached image, collects answer choices through a QuestionLayout, and moves through questions with
 * one button. The button has two phases tracked by isNextQuestion. The first tap checks the
 * answers and relabels the button, and the second tap either loads the next question in place or
 * ends the set. When the presenter holds a practice test entity, the fragment also shows a
 * progress/time label and a skip control, and completion and skip state are stored through the
 * presenter. Every navigation choice goes through presenter queries such as isDone, isPracticeDoen
 * and isHasSkipQueation, and each tap is logged to Flurry with the section, question index and
 * test flag.
 */
package com.sydanex.tech.testbest.fragment;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.activity.PhotoViewActivity;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.Question;
import com.sydanex.tech.testbest.entity.QuestionAnswer;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;
import com.sydanex.tech.testbest.listener.OnStudyFragmenttListener;
import com.sydanex.tech.testbest.presenter.StudyListeningPresenter;
import com.sydanex.tech.testbest.util.AndroidUtilities;
import com.sydanex.tech.testbest.util.FileUtil;
import com.sydanex.tech.testbest.util.Utils;
import com.sydanex.tech.testbest.widget.QuestionLayout;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the question layout listener so answer selection state and the submit button's
 * enabled state stay coupled.
 */
public class ListeningTwoFragment extends BaseFragment implements View.OnClickListener,QuestionLayout.OnQuestionLayoutListener {
    private OnStudyFragmenttListener mSpeakingtListener;
    private StudyListeningPresenter mPresenter;
    private Button mHandleBtn;
    private QuestionLayout mQuestionLayout;
    private TextView mQuestion;
    private LinearLayout mContentLayout;
    private ImageView mContentImage;
    private ScrollView mScrollView;

    private TextView mTimeLimit;
    private TextView mSkipQuestion;

    /**
     * False means the handle button submits the answers; true means they have been checked and the
     * next tap navigates. choiceNextQuestion resets it.
     */
    private boolean isNextQuestion = false;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_study_listening_two;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnStudyFragmenttListener)
            mSpeakingtListener = (OnStudyFragmenttListener) context;
    }

    public void setPresenter(StudyListeningPresenter mPresenter) {
        this.mPresenter = mPresenter;

    }

    @Override
    protected void initView(View v) {

        mScrollView = (ScrollView) v.findViewById(R.id.study_listening_scrollview);

        mContentLayout = (LinearLayout) v.findViewById(R.id.study_listening_contentLayout);
        mContentImage=(ImageView)mContentLayout.findViewById(R.id.fragment_study_listening_two_content_image);

        mQuestion = (TextView) v.findViewById(R.id.study_listening_question);
        mTimeLimit = (TextView) v.findViewById(R.id.study_listening_time_limit);

        mQuestionLayout = (QuestionLayout) v.findViewById(R.id.study_listening_question_answer_layout);

        mHandleBtn = (Button) v.findViewById(R.id.study_listening_question_handle_answer);
        mSkipQuestion = (TextView) v.findViewById(R.id.study_listening_question_skip);

        // Makes the content area at least as tall as the screen below the status bar and title
        // bar; for example, a height of 1920 minus 72 minus 144 gives a minimum of 1704 pixels.
        int titlebarHeight = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        int contentHeight = AndroidUtilities.displaySize.y - AndroidUtilities.statusBarHeight - titlebarHeight;
        mContentLayout.setMinimumHeight(contentHeight);

        // The button starts disabled and labelled submit until the question layout reports a
        // complete selection.
        setAnwerHandleBtnEable(false);

    }


    @Override
    protected void initData() {
        // Loads whichever question the presenter currently points at; a null entity skips all
        // question setup but still allows the practice-test controls below.
        final StudyListeningEntity.QuestionEntity questionEntity=mPresenter.getQuestion(mPresenter.getCurrentQuestion());
        if (questionEntity != null) {
            // Caps how many choices can be selected at the number of correct answers, which is
            // what separates single from multiple choice in onItemClick.
            mQuestionLayout.setMaxSelecteCount(questionEntity.getCorrectAnswerChoiceCount());


            List<Question> questions = questionEntity.getQuestions();
            // Only the first Question's text is shown; an empty list leaves the text view
            // unchanged.
            if (!questions.isEmpty())
                mQuestion.setText(questions.get(0).getQuestion());

            // The image shows only for media type "image.png" with a non-empty reference, and it
            // is loaded from the cache file named "speaking_media" plus that reference.
            if (!TextUtils.isEmpty(questionEntity.getMediaType()) && "image.png".equals(questionEntity.getMediaType())) {
                if (!TextUtils.isEmpty(questionEntity.getMediaRef())) {
                    Picasso.with(getContext()).load(FileUtil.generateCacheFile(MyApplication.getApplication(), "speaking_media" + questionEntity.getMediaRef())).into(mContentImage);
                    // Tapping the image opens the same cached file full screen, resolved again at
                    // click time from the captured question entity.
                    mContentImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhotoViewActivity.invoke(getActivity(),FileUtil.generateCacheFile(MyApplication.getApplication(),"speaking_media"+questionEntity.getMediaRef()).getAbsolutePath());
                        }
                    });
                }
            }

            // Renders the answer choices; the layout then reports selections back through
            // onItemClick and onEableBtn.
            mQuestionLayout.setQuestion(questionEntity, questionEntity.getQuestions(), questionEntity.getAnswers(), 1, false);
        }
        // The skip control and the time label exist only in practice-test mode, which keeps the
        // skip branch of onClick reachable only when the practice entity is non-null.
        if(mPresenter.getPracticeTestEntity()!=null){
            mSkipQuestion.setVisibility(View.VISIBLE);
            setTimeLabel();
        }

    }

    public void setTimeLabel(){
        if(mPresenter.getPracticeTestEntity()!=null) {
            PracticeTestEntity practiceTestEntity=mPresenter.getPracticeTestEntity();

            // Both controls are shown again here because this method is also called after moving
            // to the next question.
            mTimeLimit.setVisibility(View.VISIBLE);
            mSkipQuestion.setVisibility(View.VISIBLE);
            // The label is updated up to the last question. For example, with 2 complete and 4
            // total it shows "3/4", and with 3 complete "4/4".
            if(practiceTestEntity.getListeningCompleteCount()+1<=practiceTestEntity.getListeningQuestCount()) {
                String count = (practiceTestEntity.getListeningCompleteCount() + 1) + "/" + (practiceTestEntity.getListeningQuestCount());
                // The presenter's time limit and the position string are formatted into a resource
                // string that is rendered as HTML.
                String timeLabe=getString(R.string.study_listen_time_limit_count,mPresenter.getListeningTimeLimit(),count);
                mTimeLimit.setText(Html.fromHtml(timeLabe));
            }

        }
    }

    @Override
    protected void initListener() {
        mHandleBtn.setOnClickListener(this);
        mQuestionLayout.setOnItemClickListener(this);
        mSkipQuestion.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Drops rapid repeat taps so one press cannot both submit and navigate.
        if(!Utils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.study_listening_question_handle_answer:
                    if (!isNextQuestion) {

                        // Phase one: the layout marks the answers, and the button relabels to done
                        // or next based on whether the presenter says this was the last question.
                        mQuestionLayout.verifyAnswers();

                        isNextQuestion = true;
                        if (mPresenter.isDone()) {
                            mHandleBtn.setText(R.string.done);
                        } else {
                            mHandleBtn.setText(R.string.next_question);
                        }

                        // The istest flag records whether a practice test entity exists, here and
                        // in every other Flurry event in this method.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("section", "listening");
                        map.put("current_index", String.valueOf(mPresenter.getCurrentQuestion()));
                        map.put("istest", String.valueOf(mPresenter.getPracticeTestEntity() == null ? false : true));
                        FlurryAgent.logEvent("click_page_study_submit_answer", map);

                    } else {
                        // Phase two in a practice test first counts this question as complete, so
                        // the isCompleteListening check below sees the new count.
                        if (mPresenter.getPracticeTestEntity() != null) {
                            mPresenter.setPracticeCompleteAdd();
                        }

                        // Once the listening section is already complete, the app cache is
                        // refreshed and pending skipped questions are revisited first; only with
                        // none left is the entity saved and the completion screen opened.
                        if (mPresenter.getPracticeTestEntity() != null && mPresenter.getPracticeTestEntity().isCompleteListening()) {

                            mPresenter.updataAppCache();
                            if (mPresenter.isHasSkipQueation()) {
                                mPresenter.performSkip();
                            } else {

                                mPresenter.saveStudyEntity(getActivity());
                                mPresenter.startCategoryTestCompleteActivity(mPresenter.getPracticeTestEntity());
                            }

                        } else {
                            // After the last question of this set the study entity is saved; then
                            // a practice test either finishes the section or starts a new
                            // listening activity at the next listening index, while plain study
                            // opens the question-complete screen.
                            if (mPresenter.isDone()) {
                                mPresenter.saveStudyEntity(getActivity());
                                Map<String, String> map = new HashMap<>();
                                map.put("section", "listening");
                                map.put("current_index", String.valueOf(mPresenter.getCurrentQuestion()));
                                map.put("istest", String.valueOf(mPresenter.getPracticeTestEntity() == null ? false : true));
                                FlurryAgent.logEvent("click_page_study_complete_a_question", map);

                                if (mPresenter.getPracticeTestEntity() != null) {
                                    // With the practice test done, the section is marked complete
                                    // before the cache update, so the cached state already
                                    // includes completion.
                                    if (mPresenter.isPracticeDoen()) {
                                        mPresenter.setCompleteListening();
                                        mPresenter.updataAppCache();
                                        if (mPresenter.isHasSkipQueation()) {
                                            mPresenter.performSkip();
                                        } else {
                                            mPresenter.startCategoryTestCompleteActivity(mPresenter.getPracticeTestEntity());
                                        }
                                    } else {

                                        mPresenter.updataAppCache();
                                        // Continues the practice test with the next listening
                                        // group, passing 0 as the last argument.
                                        mPresenter.startNewListeningActivity(mPresenter.getPracticeTestEntity(), mPresenter.getListeningIndex() + 1, 0);
                                    }

                                } else {
                                    mPresenter.startCategoryQuestionCompleteActivity();
                                }
                            } else {
                                Map<String, String> map = new HashMap<>();
                                map.put("section", "listening");
                                map.put("current_index", String.valueOf(mPresenter.getCurrentQuestion()));
                                map.put("istest", String.valueOf(mPresenter.getPracticeTestEntity() == null ? false : true));
                                FlurryAgent.logEvent("click_page_study_next_question", map);

                                // Not the last question: the next one is loaded in place, and the
                                // label is refreshed afterwards so it reflects the updated count.
                                choiceNextQuestion(mPresenter.getCurrentQuestion() + 1);
                                mPresenter.updataAppCache();
                                setTimeLabel();
                            }
                        }

                    }
                    break;
                case R.id.study_listening_question_skip:

                    // The skip path dereferences the practice entity directly, relying on the skip
                    // control being shown only in practice-test mode.
                    Map<String, String> map = new HashMap<>();
                    map.put("section", "listening");
                    map.put("current_index", String.valueOf(mPresenter.getCurrentQuestion()));
                    map.put("istest", String.valueOf(mPresenter.getPracticeTestEntity() == null ? false : true));
                    FlurryAgent.logEvent("click_page_study_skip_question", map);

                    // A completed section or finished practice leaves nothing to skip to, so the
                    // tap only scrolls back to the top.
                    if (mPresenter.getPracticeTestEntity().isCompleteListening()) {
                        mScrollView.scrollTo(0, 0);
                    } else {
                        if (mPresenter.isDone()) {
                            if (mPresenter.isPracticeDoen()) {
                                mScrollView.scrollTo(0, 0);
                            } else {
                                // Skipping the last question of this group records the skip, saves
                                // progress, and opens the next listening group.
                                mPresenter.addSkipQuestion();
                                mPresenter.updataAppCache();
                                mPresenter.saveStudyEntity(getActivity());
                                mPresenter.startNewListeningActivity(mPresenter.getPracticeTestEntity(), mPresenter.getListeningIndex() + 1, 0);
                            }
                        } else {
                            // Skipping mid-group records the skip and loads the next question
                            // without verifying any answer.
                            mPresenter.addSkipQuestion();
                            choiceNextQuestion(mPresenter.getCurrentQuestion() + 1);
                            mPresenter.updataAppCache();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void choiceNextQuestion(int index){
        // Returns the handle button to phase one: submit label, disabled until a new selection is
        // complete.
        isNextQuestion=false;
        setAnwerHandleBtnEable(false);

        // A null entity for this index leaves the previous question on screen, though the button
        // has already been reset.
        final StudyListeningEntity.QuestionEntity questionEntity=mPresenter.getQuestion(index);
        if (questionEntity != null) {


            List<Question> questions = questionEntity.getQuestions();
            if (!questions.isEmpty()) {
                mQuestion.setText(questions.get(0).getQuestion());
                // The image here is refreshed only when the question list is non-empty, and a
                // question without an image keeps the previous image and click handler.
                if (!TextUtils.isEmpty(questionEntity.getMediaType()) && "image.png".equals(questionEntity.getMediaType())) {
                    if (!TextUtils.isEmpty(questionEntity.getMediaRef())) {
                        Picasso.with(getContext()).load(FileUtil.generateCacheFile(MyApplication.getApplication(), "speaking_media" + questionEntity.getMediaRef())).into(mContentImage);
                        mContentImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PhotoViewActivity.invoke(getActivity(),FileUtil.generateCacheFile(MyApplication.getApplication(),"speaking_media"+questionEntity.getMediaRef()).getAbsolutePath());
                            }
                        });
                    }
                }
            }



            // The selection cap must be set before setQuestion so the new choices are limited by
            // it.
            mQuestionLayout.setMaxSelecteCount(questionEntity.getCorrectAnswerChoiceCount());
            mQuestionLayout.setQuestion(questionEntity, questionEntity.getQuestions(), questionEntity.getAnswers(), 1, false);
            // Scrolls to the top so the new question is read from its start.
            mScrollView.scrollTo(0, 0);
        }
    }


    @Override
    public void onItemClick(boolean isSingle, boolean isChecked, QuestionAnswer answer, int position,boolean isComplete) {
        // Status 1 marks a chosen answer and -1 an unchosen one; for a single-choice question
        // every answer of the current question is cleared first, so only the tapped one stays at
        // 1.
        if (isChecked) {
            if (isSingle) {
                StudyListeningEntity.QuestionEntity questionEntity = mPresenter.getQuestion(mPresenter.getCurrentQuestion());
                List<QuestionAnswer> questionAnswers = questionEntity.getAnswers();
                for (QuestionAnswer qa : questionAnswers) {
                    qa.setStatus(-1);
                }
                answer.setStatus(1);
            } else {
                answer.setStatus(1);
            }


        } else {
            answer.setStatus(-1);
        }


        // Redraws the tapped row, then enables submit only when the layout reports the selection
        // as complete.
        mQuestionLayout.notifyChanged(position);
        setAnwerHandleBtnEable(isComplete);
    }

    @Override
    public void onEableBtn(boolean isEable) {
        setAnwerHandleBtnEable(isEable);
    }

    /**
     * Also resets the label to submit, so any call, including the layout's onEableBtn, puts the
     * button back into submit wording.
     */
    public void setAnwerHandleBtnEable(boolean eable) {
        mHandleBtn.setText(R.string.submit_answer);
        mHandleBtn.setEnabled(eable);
    }
}
