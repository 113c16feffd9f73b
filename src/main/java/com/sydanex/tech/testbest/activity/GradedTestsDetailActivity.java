/*
 * Shows one graded test's overall and per-section scores, completion time and elapsed time, and
 * links to the section lists. initView reads testid and seen from the intent and binds the views,
 * and initData hands the whole intent to GradedTestDetailPresenter. setTestGradedData fills the
 * score texts, progress bars and completion time, then asks the presenter to load the test detail.
 * setPracticeTestTime fills the elapsed-time label. Each section tap logs a Flurry event and opens
 * either the reading/listening list or the writing/speaking graded questions, passing testId
 * along.
 */
package com.sydanex.tech.testbest.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.GradedTestsEntity;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.GradedTestDetailPresenter;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.view.IGradedTestDetailView;
import com.sydanex.tech.testbest.widget.NumberProgressBar;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class GradedTestsDetailActivity extends BaseActivity<GradedTestDetailPresenter> implements IGradedTestDetailView, View.OnClickListener {

    private TextView mTotalDes;
    private NumberProgressBar mTotalProgree;
    private TextView mReadDes;
    private NumberProgressBar mReadProgree;
    private TextView mWriteDes;
    private NumberProgressBar mWriteProgree;
    private TextView mListenDes;
    private NumberProgressBar mListenProgree;
    private TextView mSpeakDes;
    private NumberProgressBar mSpeakProgree;
    private TextView mCompleteTime;
    private TextView mTotalTime;
    /**
     * Forwarded to startGradedQuestionsActivity for the writing and speaking sections.
     */
    private boolean seen = false;
    /**
     * Taken from the testid extra; it is logged with every section click and passed as the exam id
     * to the section screens.
     */
    private String testId;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_graded_test_detail;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new GradedTestDetailPresenter(this, this);
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        Intent intent = getIntent();
        if (intent != null) {
            testId = intent.getStringExtra("testid");
            seen = intent.getBooleanExtra("seen", false);
        }
        mCenterTitle.setText(getString(R.string.graded_tests_detail_title));
        mTotalProgree = (NumberProgressBar) findViewById(R.id.graded_tests_detail_total_progree);
        mTotalDes = (TextView) findViewById(R.id.graded_tests_detail_total_score_des);
        mReadProgree = (NumberProgressBar) findViewById(R.id.graded_tests_detail_reading_progree);
        mReadDes = (TextView) findViewById(R.id.graded_tests_detail_reading_score_des);
        mWriteProgree = (NumberProgressBar) findViewById(R.id.graded_tests_detail_writing_progree);
        mWriteDes = (TextView) findViewById(R.id.graded_tests_detail_writing_score_des);
        mListenProgree = (NumberProgressBar) findViewById(R.id.graded_tests_detail_listening_progree);
        mListenDes = (TextView) findViewById(R.id.graded_tests_detail_listening_score_des);
        mSpeakProgree = (NumberProgressBar) findViewById(R.id.graded_tests_detail_speaking_progree);
        mSpeakDes = (TextView) findViewById(R.id.graded_tests_detail_speaking_score_des);
        mCompleteTime = (TextView) findViewById(R.id.graded_tests_detail_complete_time);
        mTotalTime = (TextView) findViewById(R.id.graded_tests_detail_total_time);
        // The four section containers share this activity as listener, and onClick tells them
        // apart by view id.
        findViewById(R.id.activity_graded_test_detail_listening_con).setOnClickListener(this);
        findViewById(R.id.activity_graded_test_detail_reading_con).setOnClickListener(this);
        findViewById(R.id.activity_graded_test_detail_speaking_con).setOnClickListener(this);
        findViewById(R.id.activity_graded_test_detail_writing_con).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPresenter.parserIntent(getIntent());
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void setTestGradedData(GradedTestsEntity.TestGrade testGrade) {
        // Each score line is formatted from graded_tests_score_des with 9 as the first argument
        // and the score as the second.
        mTotalDes.setText(getString(R.string.graded_tests_score_des, 9, testGrade.getGrade()));
        GradedTestsEntity.TestGradSocre socre = testGrade.getScores();
        // With null scores, the section lines and every progress bar, the total one included, keep
        // their layout state; only the total text above is set.
        if (socre != null) {
            mReadDes.setText(getString(R.string.graded_tests_score_des, 9, socre.getReading()));
            mWriteDes.setText(getString(R.string.graded_tests_score_des, 9, socre.getWriting()));
            mListenDes.setText(getString(R.string.graded_tests_score_des, 9, socre.getListening()));
            mSpeakDes.setText(getString(R.string.graded_tests_score_des, 9, socre.getSpeaking()));
            mTotalProgree.setProgress(testGrade.getGrade());
            mReadProgree.setProgress(socre.getReading());
            mWriteProgree.setProgress(socre.getWriting());
            mListenProgree.setProgress(socre.getListening());
            mSpeakProgree.setProgress(socre.getSpeaking());
        }
        String time = "";
        try {
            // The pattern quotes T and Z, so they are matched as literal characters rather than as
            // pattern fields.
            long completedTime = TimeUtils.stringToLong(testGrade.getCompleted_at(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
            time = TimeUtils.longToString(completedTime, getString(R.string.data_format_yyyy_MM_dd_HH_mm));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mCompleteTime.setText(getString(R.string.test_complete_finished, time));
        // The detail load starts only after the grade data has been written to the views.
        mPresenter.loadTestsDtail();
    }

    @Override
    public void setPracticeTestTime(String time) {
        mTotalTime.setText(getString(R.string.test_complete_total_time_elapsed,time));
    }

    /**
     * Required by the view interface; the data is not used here.
     */
    @Override
    public void initializeDatas(PracticeTestEntity data) {

    }

    @Override
    public void onClick(View view) {
        // A fresh event map is built on each click and filled with section and testid before
        // logging.
        Map<String, String> map = new HashMap<String, String>();
        // Codes passed per section: listening 103 and reading 102 go to
        // GradedReadingLiseteningActivity, which treats 102 as reading and anything else as
        // listening. Speaking 101 and writing 100 go to the graded questions list, with seen
        // forwarded.
        switch (view.getId()) {
            case R.id.activity_graded_test_detail_listening_con://听力
                map.put("section", "listening");
                map.put("testid", testId);
                FlurryAgent.logEvent("click_page_graded_test_detail_catelog", map);
                GradedReadingLiseteningActivity.invoke(this, 103, testId);
                break;
            case R.id.activity_graded_test_detail_reading_con://阅读
                map.put("section", "reading");
                map.put("testid", testId);
                FlurryAgent.logEvent("click_page_graded_test_detail_catelog", map);
                GradedReadingLiseteningActivity.invoke(this, 102, testId);
                break;
            case R.id.activity_graded_test_detail_speaking_con://口语
                map.put("section", "speaking");
                map.put("testid", testId);
                FlurryAgent.logEvent("click_page_graded_test_detail_catelog", map);
                ActivityHelper.startGradedQuestionsActivity(this, 101, testId, seen);
                break;
            case R.id.activity_graded_test_detail_writing_con://写作
                map.put("section", "writing");
                map.put("testid", testId);
                FlurryAgent.logEvent("click_page_graded_test_detail_catelog", map);
                ActivityHelper.startGradedQuestionsActivity(this, 100, testId, seen);
                break;
        }
    }
}
