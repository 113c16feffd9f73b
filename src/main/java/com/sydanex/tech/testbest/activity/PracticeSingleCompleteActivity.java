/*
 * Intermediate screen shown after one section of a practice test is finished. The presenter is
 * built with this activity as its view and parses the launching intent in initData. initViewText
 * receives the test entity and the finished section's type, fills the labels, records that
 * section's end time through the presenter and draws four completion bars. The continue button
 * reads the same type back from the presenter and opens the next section's activity, or the test
 * complete screen after writing. It then finishes this screen.
 */
package com.sydanex.tech.testbest.activity;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.CategoryTestCompletePresenter;
import com.sydanex.tech.testbest.view.ICategoryTestCompleteView;
import com.sydanex.tech.testbest.widget.PercentageLayout;

public class PracticeSingleCompleteActivity extends
        BaseActivity<CategoryTestCompletePresenter> implements
        ICategoryTestCompleteView,View.OnClickListener {

    /**
     * Sentence naming the section that was just finished.
     */
    private TextView mHint;
    private TextView mNextHint;
    /**
     * Completion bars, one per section, each given a completed count and a total in initViewText.
     */
    private PercentageLayout mReadingPercent;
    private PercentageLayout mListeningPercent;
    private PercentageLayout mSpeakingPercent;
    private PercentageLayout mWritingPercent;
    private TextView mFaq;
    /**
     * Shows the time limit and question count of the section that comes next, not of the one just
     * done.
     */
    private TextView mTimeLimit;
    private Button mContinueBtn;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_category_test_complete;
    }

    @Override
    protected void initPresenter() {
        // The activity is passed both as context and as the view the presenter reports to.
        mPresenter = new CategoryTestCompletePresenter(this,this);
    }

    @Override
    protected void initView() {
        showTitleBar(false, true, false);
        mHint = (TextView)findViewById(R.id.category_test_complete_hint);
        mNextHint= (TextView)findViewById(R.id.category_test_complete_next_hint);
        mReadingPercent = (PercentageLayout)findViewById(R.id.category_test_complete_percentage_reading);
        mListeningPercent = (PercentageLayout)findViewById(R.id.category_test_complete_percentage_listening);
        mSpeakingPercent = (PercentageLayout)findViewById(R.id.category_test_complete_percentage_speaking);
        mWritingPercent = (PercentageLayout)findViewById(R.id.category_test_complete_percentage_writing);
        mFaq = (TextView)findViewById(R.id.category_test_complete_faq);
        mTimeLimit = (TextView)findViewById(R.id.category_test_complete_time_limit);
        mContinueBtn = (Button)findViewById(R.id.category_test_complete_continue);
    }

    @Override
    protected void initData() {
        // onClick later reads the section type back from the presenter with getType.
        mPresenter.parseIntentData(getIntent());
    }

    @Override
    protected void initListener() {
        // Only the continue button is wired, so onClick switches on the section type rather than
        // on the view id.
        mContinueBtn.setOnClickListener(this);
    }

    @Override
    public void initViewText(PracticeTestEntity practiceTestEntity,int type) {
        // All texts start empty, so an unknown type leaves the title, hints, time limit and button
        // text blank while the bars below are still drawn.
        String title = "";
        String hint = "";
        String nextText = "";
        String timeLimit = "";
        String btnText = "";
        switch (type) {
            case Constant.TYPE_READING :
                title = getString(R.string.category_test_complete_title,getString(R.string.reading));
                hint = getString(R.string.category_test_complete_hint,getString(R.string.reading_lower));
                nextText = getString(R.string.category_test_complete_next_hint
                                    ,getString(R.string.listening_lower));
                // The time limit comes from the presenter and the question count from the entity,
                // both for the listening section that follows reading.
                timeLimit = getString(R.string.start_practice_test_time_limit
                        ,mPresenter.getListeningTimeLimit(),practiceTestEntity.getListeningQuestCount());
                btnText = getString(R.string.category_test_complete_continue,getString(R.string.listening));
                // Marks the reading section's end time. Listening and speaking do the same for
                // themselves below, but the writing branch records none here; the writing end time
                // is set in the test complete screen's initViewText.
                mPresenter.setReadingTimeEnd();
                break;
            case Constant.TYPE_LISTENING :
                title = getString(R.string.category_test_complete_title,getString(R.string.listening));
                hint = getString(R.string.category_test_complete_hint,getString(R.string.listening_lower));
                nextText = getString(R.string.category_test_complete_next_hint
                        ,getString(R.string.speaking_lower));
                timeLimit = getString(R.string.start_practice_test_time_limit
                        ,mPresenter.getSpeakingTimeLimit(),practiceTestEntity.getSpeakingQuestCount());
                btnText = getString(R.string.category_test_complete_continue,getString(R.string.speaking));
                mPresenter.setListeningTimeEnd();
                break;
            case Constant.TYPE_SPEAKING :
                title = getString(R.string.category_test_complete_title,getString(R.string.speaking));
                hint = getString(R.string.category_test_complete_hint,getString(R.string.speaking_lower));
                nextText = getString(R.string.category_test_complete_next_hint
                        ,getString(R.string.writing_lower));
                timeLimit = getString(R.string.start_practice_test_time_limit
                        ,mPresenter.getWritingTimeLimit(),practiceTestEntity.getWritingQuestCount());
                btnText = getString(R.string.category_test_complete_continue,getString(R.string.writing));
                mPresenter.setSpeakingTimeEnd();
                break;
            // Writing is the last section, so the next hint, time limit and button all name
            // writing again; onClick's case 4 goes on to the test complete screen.
            case Constant.TYPE_WRITING :
                title = getString(R.string.category_test_complete_title,getString(R.string.writing));
                hint = getString(R.string.category_test_complete_hint,getString(R.string.writing_lower));
                nextText = getString(R.string.category_test_complete_next_hint
                        ,getString(R.string.writing_lower));
                timeLimit = getString(R.string.start_practice_test_time_limit
                        ,mPresenter.getWritingTimeLimit(),practiceTestEntity.getWritingQuestCount());
                btnText = getString(R.string.category_test_complete_continue,getString(R.string.writing));
                break;
            default:
                break;
        }
        mCenterTitle.setText(title);
        mHint.setText(hint);
        // Only nextText goes through Html.fromHtml, so the next-hint string resource may carry
        // markup; the other labels are set as plain text.
        mNextHint.setText(Html.fromHtml(nextText));
        mTimeLimit.setText(timeLimit);
        mContinueBtn.setText(btnText);

        mReadingPercent.setProgress(practiceTestEntity.getReadingCompleteCount()
                ,practiceTestEntity.getReadingQuestCount());
        mListeningPercent.setProgress(practiceTestEntity.getListeningCompleteCount()
                ,practiceTestEntity.getListeningQuestCount());
        // The speaking bar's total is the size of the study speakings list, not
        // getSpeakingQuestCount as used for the time-limit text; for example, 2 completed of 4
        // entries gives 2/4.
        mSpeakingPercent.setProgress(practiceTestEntity.getSpeakingCompleteCount()
                ,practiceTestEntity.getStudySpeakings().size());
        mWritingPercent.setProgress(practiceTestEntity.getWritingCompleteCount()
                ,practiceTestEntity.getWritingQuestCount());

    }

    @Override
    public void initializeDatas(PracticeTestEntity data) {

    }

    @Override
    public void onClick(View v) {
        // Picks the destination by the finished section's type: reading leads to listening,
        // listening to speaking, speaking to writing and writing to the test complete screen. Each
        // destination gets the presenter's entity.
        switch (mPresenter.getType()) {
            case Constant.TYPE_READING :
                // Listening is started with its two trailing arguments both 0; speaking and
                // writing pass a single 0.
                ActivityHelper.startStudyListeningActivity(PracticeSingleCompleteActivity.this
                        ,mPresenter.getPracticeTestEntity(),0
                        ,0);
                // Finishing removes this screen, so going back from the next section does not
                // return here.
                finish();
                break;
            case Constant.TYPE_LISTENING :
                ActivityHelper.startStudySpeakingActivity(PracticeSingleCompleteActivity.this
                        ,mPresenter.getPracticeTestEntity(),0);
                finish();
                break;
            case Constant.TYPE_SPEAKING :
                ActivityHelper.startStudyWritingActivity(PracticeSingleCompleteActivity.this
                        ,mPresenter.getPracticeTestEntity(),0);
                finish();
                break;
            case Constant.TYPE_WRITING :
                ActivityHelper.startTestCompleteActivity(PracticeSingleCompleteActivity.this
                        ,mPresenter.getPracticeTestEntity());
                finish();
                break;
            // An unknown type makes the button do nothing, and the screen stays open.
            default:
                break;
        }
    }
}
