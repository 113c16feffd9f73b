/*
 * The presenter reads the intent first. A null result marks a new test, and the presenter then
 * loads one and calls back initializeDatas; a non-null entity is shown at once. Start asks the
 * presenter to download, which reports through onDownloadProgress and onDownloadSuccess. On
 * success a new test goes straight to reading, while a resumed test borrows a StudyPresenter with
 * this activity as its IStudyView, so one of the startPracticeTest callbacks below opens the saved
 * section. Errors come through showDialog, which enables Start again only when an entity is
 * loaded.
 */
package com.sydanex.tech.testbest.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.StartPracticeTestPresenter;
import com.sydanex.tech.testbest.presenter.StudyPresenter;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.view.IStartPracticeTestView;
import com.sydanex.tech.testbest.view.IStudyView;
import com.sydanex.tech.testbest.widget.NumberProgressBar;

/**
 * Practice test overview: the test's section limits and question counts and the total time.
 * Start downloads every file of the test; then a new test opens its first reading passage, while
 * a resumed test (PRACTICE_TEST extra, sent when files were missing) goes on at its saved section,
 * routed as the study screen routes it.
 */
public class StartPracticeTestActivity extends BaseActivity<StartPracticeTestPresenter> implements IStartPracticeTestView, IStudyView, View.OnClickListener {

    private TextView mName;
    private TextView mReadingLimit;
    private TextView mListeningLimit;
    private TextView mSpeakingLimit;
    private TextView mWritingLimit;
    private TextView mTotalTime;
    private NumberProgressBar mProgressBar;
    private Button mStartBtn;
    /**
     * Set once in initData and read in onDownloadSuccess to choose between opening reading
     * directly and routing through StudyPresenter.
     */
    private boolean mIsNewTest;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start_practice_test;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new StartPracticeTestPresenter(this, this);
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mCenterTitle.setText(R.string.start_practice_test_title);
        mName = (TextView) findViewById(R.id.start_practice_test_name);
        mReadingLimit = (TextView) findViewById(R.id.start_practice_test_reading_limit);
        mListeningLimit = (TextView) findViewById(R.id.start_practice_test_listening_limit);
        mSpeakingLimit = (TextView) findViewById(R.id.start_practice_test_speaking_limit);
        mWritingLimit = (TextView) findViewById(R.id.start_practice_test_writing_limit);
        mTotalTime = (TextView) findViewById(R.id.start_practice_test_total_time);
        mProgressBar = (NumberProgressBar) findViewById(R.id.start_practice_test_progress);
        mStartBtn = (Button) findViewById(R.id.start_practice_test_start);
    }

    @Override
    protected void initData() {
        PracticeTestEntity practiceTest = mPresenter.initIntentData(getIntent());
        // A null entity means no test was passed in, so the presenter fetches one and is expected
        // to call initializeDatas itself.
        mIsNewTest = practiceTest == null;
        if (mIsNewTest) {
            mPresenter.loadPractoceTest();
        } else {
            initializeDatas(practiceTest);
        }
    }

    @Override
    protected void initListener() {
        mStartBtn.setOnClickListener(this);
    }

    @Override
    public void initializeDatas(PracticeTestEntity practiceTest) {
        mName.setText(practiceTest.getName());
        mReadingLimit.setText(getString(R.string.start_practice_test_time_limit,
                TimeUtils.getTimeWithM_S(practiceTest.getReadingTimeLimit()), practiceTest.getReadingQuestCount()));
        mListeningLimit.setText(getString(R.string.start_practice_test_time_limit,
                TimeUtils.getTimeWithM_S(practiceTest.getListeningTimeLimit()), practiceTest.getListeningQuestCount()));
        mSpeakingLimit.setText(getString(R.string.start_practice_test_time_limit,
                TimeUtils.getTimeWithM_S(practiceTest.getSpeakingTimeLimit()), practiceTest.getSpeakingQuestCount()));
        mWritingLimit.setText(getString(R.string.start_practice_test_time_limit,
                TimeUtils.getTimeWithM_S(practiceTest.getWritingTimeLimit()), practiceTest.getWritingQuestCount()));
        mTotalTime.setText(getString(R.string.start_practice_test_total, mPresenter.getTotalLimitTime()));
        // Start is enabled here, once the limits are shown.
        mStartBtn.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_practice_test_start) {
            // Disabled for the length of the download so a second tap cannot start another one.
            mStartBtn.setEnabled(false);
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
            mPresenter.startDownloadPracticeData();
        }
    }

    @Override
    public void onDownloadProgress(long size, long total) {
        if (total > 0) {
            // Multiplying before dividing keeps whole-percent precision: 3,500,000 of 7,000,000
            // gives 3500000 * 100 / 7000000 = 50. A total of zero or less is skipped, which avoids
            // dividing by zero.
            mProgressBar.setProgress(size * 100 / total);
        }
    }

    @Override
    public void onDownloadSuccess() {
        mProgressBar.setProgress(100);
        if (mIsNewTest) {
            PracticeTestEntity practiceTest = mPresenter.getPracticeTestEntity();
            // The new entity supplies its own current reading passage and question indexes.
            ActivityHelper.startStudyReadingActivity(this, practiceTest, practiceTest.getCurrentReadingIndex(),
                    practiceTest.getCurrentReadingQuestionIndex());
        } else {
            // The router gets this activity as its view, so performStartTestActivity calls one of
            // the methods below. loadCurrentStudyTest runs first, so the router has the cached
            // test to route on.
            StudyPresenter router = new StudyPresenter(this, this);
            router.loadCurrentStudyTest();
            router.performStartTestActivity();
        }
        // Reached in both branches, so Back from the next screen does not return here.
        finish();
    }

    @Override
    public void startPracticeTestReadingActivity(PracticeTestEntity practiceTest) {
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
        ActivityHelper.startStudySpeakingActivity(this, practiceTest, practiceTest.getCurrentSpeakingIndex());
    }

    @Override
    public void startPracticeTestWritingActivity(PracticeTestEntity practiceTest) {
        ActivityHelper.startStudyWritingActivity(this, practiceTest, practiceTest.getCurrentWritingIndex());
    }

    @Override
    public void startPracticeTestActivity(PracticeTestEntity practiceTest) {
        // A new instance of this screen opens with the same test when the router still finds files
        // missing.
        ActivityHelper.startStartPracticeTestActivity(this, practiceTest);
    }

    @Override
    public void showDialog(String title, String message, String positiveText, String negativeText) {
        // The base dialog is shown first. Start then follows whether a test entity exists, since
        // without one there is nothing to download.
        super.showDialog(title, message, positiveText, negativeText);
        // A failed download may be tried again.
        mStartBtn.setEnabled(mPresenter.getPracticeTestEntity() != null);
    }
}
