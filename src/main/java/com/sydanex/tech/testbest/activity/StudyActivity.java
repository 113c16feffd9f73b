/*
 * On every onResume the presenter loads the cached practice test and hands it back through
 * initializeDatas. It also keeps the test for the Start/Continue button, which either opens the
 * start screen for a new test or asks the presenter to route to the saved section. The presenter
 * answers through the five startPracticeTest callbacks, each passing the test and its saved
 * indexes to ActivityHelper. The section tiles and the category extra start the same screens with
 * a null test and zero indexes.
 */
package com.sydanex.tech.testbest.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.StudyPresenter;
import com.sydanex.tech.testbest.view.IStudyView;

/**
 * Study hub: a card for the practice test (start a new one, or continue the cached one) and one
 * tile per section for single practice. The TEST_CATEGORY_TYPE extra (1 reading, 2 listening,
 * 3 speaking, 4 writing, -1 none) opens that section's practice at once.
 */
public class StudyActivity extends BaseActivity<StudyPresenter> implements IStudyView, View.OnClickListener {

    private TextView mTestName;
    private TextView mTestProgress;
    /**
     * Its label changes between start and continue in initializeDatas, but onClick picks the
     * action from the presenter's entity, not from the label.
     */
    private Button mTestButton;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_study;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new StudyPresenter(this, this);
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mCenterTitle.setText(R.string.study_title);
        mTestName = (TextView) findViewById(R.id.study_test_name);
        mTestProgress = (TextView) findViewById(R.id.study_test_progress);
        mTestButton = (Button) findViewById(R.id.study_test_start);
    }

    @Override
    protected void initData() {
        // Checked only when the screen is created. A missing extra gives -1, which matches no case
        // and leaves the hub showing. This activity is not finished, so Back from the section
        // screen returns to the hub.
        switch (getIntent().getIntExtra("TEST_CATEGORY_TYPE", -1)) {
            case Constant.TYPE_READING:
                ActivityHelper.startStudyReadingActivity(this, null, 0, 0);
                break;
            case Constant.TYPE_LISTENING:
                ActivityHelper.startStudyListeningActivity(this, null, 0, 0);
                break;
            case Constant.TYPE_SPEAKING:
                ActivityHelper.startStudySpeakingActivity(this, null, 0);
                break;
            case Constant.TYPE_WRITING:
                ActivityHelper.startStudyWritingActivity(this, null, 0);
                break;
        }
    }

    @Override
    protected void initListener() {
        mTestButton.setOnClickListener(this);
        findViewById(R.id.study_tile_reading).setOnClickListener(this);
        findViewById(R.id.study_tile_listening).setOnClickListener(this);
        findViewById(R.id.study_tile_speaking).setOnClickListener(this);
        findViewById(R.id.study_tile_writing).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached test changes while its sections are practised, so it is read on every return.
        mPresenter.loadCurrentStudyTest();
    }

    @Override
    public void initializeDatas(PracticeTestEntity practiceTest) {
        // A null test means none is cached, so the card offers a new one.
        if (practiceTest == null) {
            mTestName.setText(R.string.study_practice_test);
            mTestProgress.setText(R.string.study_practice_test_hint);
            mTestButton.setText(R.string.study_start_test);
        } else {
            mTestName.setText(practiceTest.getName());
            // The percentage comes from getCompletePercent and is filled into the
            // study_test_progress string.
            mTestProgress.setText(getString(R.string.study_test_progress, practiceTest.getCompletePercent()));
            mTestButton.setText(R.string.study_continue_test);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.study_test_start:
                // Decided on the presenter's entity as loaded by the latest onResume.
                if (mPresenter.getPracticeTestEntity() == null) {
                    FlurryAgent.logEvent("click_page_study_practice_practice_test");
                    ActivityHelper.startStartPracticeTestActivity(this, null);
                } else {
                    FlurryAgent.logEvent("click_page_study_practice_uncomplete_practice_test");
                    // The presenter picks the saved section and calls back one of the
                    // startPracticeTest methods below.
                    mPresenter.performStartTestActivity();
                }
                break;
            case R.id.study_tile_reading:
                FlurryAgent.logEvent("click_page_study_practice_reading");
                ActivityHelper.startStudyReadingActivity(this, null, 0, 0);
                break;
            case R.id.study_tile_listening:
                FlurryAgent.logEvent("click_page_study_practice_practice_listening");
                ActivityHelper.startStudyListeningActivity(this, null, 0, 0);
                break;
            case R.id.study_tile_speaking:
                FlurryAgent.logEvent("click_page_study_practice_speaking");
                ActivityHelper.startStudySpeakingActivity(this, null, 0);
                break;
            case R.id.study_tile_writing:
                FlurryAgent.logEvent("click_page_study_practice_writing");
                ActivityHelper.startStudyWritingActivity(this, null, 0);
                break;
        }
    }

    @Override
    public void startPracticeTestReadingActivity(PracticeTestEntity practiceTest) {
        // Reopens at the saved indexes: a test saved at passage index 1, question index 4 starts
        // reading with 1 and 4 rather than 0 and 0.
        ActivityHelper.startStudyReadingActivity(this, practiceTest, practiceTest.getCurrentReadingIndex(),
                practiceTest.getCurrentReadingQuestionIndex());
    }

    @Override
    public void startPracticeTestListeningActivity(PracticeTestEntity practiceTest) {
        ActivityHelper.startStudyListeningActivity(this, practiceTest, practiceTest.getCurrentListeningIndex(),
                practiceTest.getCurrentListeningQuestionIndex());
    }

    @Override
    public void startPracticeTestSpeakingActivity(PracticeTestEntity practiceTest) {
        // Speaking and writing resume by task index only; there is no question index for them.
        ActivityHelper.startStudySpeakingActivity(this, practiceTest, practiceTest.getCurrentSpeakingIndex());
    }

    @Override
    public void startPracticeTestWritingActivity(PracticeTestEntity practiceTest) {
        ActivityHelper.startStudyWritingActivity(this, practiceTest, practiceTest.getCurrentWritingIndex());
    }

    @Override
    public void startPracticeTestActivity(PracticeTestEntity practiceTest) {
        // Some of the test's files are missing: the start screen downloads them again.
        ActivityHelper.startStartPracticeTestActivity(this, practiceTest);
    }
}
