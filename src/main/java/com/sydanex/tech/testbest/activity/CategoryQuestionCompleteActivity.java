/*
 * Shows the result screen after a practice set and submits its answers. The section type and the
 * two entities come from the Intent in onCreated. initData fills the answer grid and correct rate
 * for reading and listening, then asks AnswerCompletePresenter to submit after a 500 ms delay. The
 * presenter reports back through onUploadProgress, uploadAnswerSuccess and showDialog. Both
 * navigation buttons stay disabled until uploadAnswerSuccess enables them and sets the activity
 * result. Grid taps open an explanation screen, and button clicks log a Flurry event per section
 * and finish.
 */
package com.sydanex.tech.testbest.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.BaseEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.AnswerCompletePresenter;
import com.sydanex.tech.testbest.view.IAnswerCompleteView;
import com.sydanex.tech.testbest.widget.AnswerExplanationGridView;
import com.sydanex.tech.testbest.widget.MaterialDialog;
import com.sydanex.tech.testbest.widget.NumberProgressBar;

import java.util.HashMap;
import java.util.Map;

public class CategoryQuestionCompleteActivity extends BaseActivity<AnswerCompletePresenter> implements View.OnClickListener, IAnswerCompleteView
{

    private Button mPracticeMore;
    private Button mBackStudy;
    private TextView mWaitText;
    private NumberProgressBar mProgressBar;
    private TextView mWaitMediaText;
    /**
     * Defaults to 0 when the extra is missing. In that case initData skips the grid, and the
     * section switches in onClick match no case, so the practice-more click logs an empty map and
     * just finishes.
     */
    private int type;//阅读1，听力2，口语3，写作4
    private BaseEntity baseEntity;
    private StudyEntity studyEntity;
    /**
     * Guards the delayed submit: it is set true right after submitAnswer and cleared in
     * uploadAnswerSuccess, so a run only submits when no upload is marked in flight.
     */
    private boolean isUploading;
    private AnswerExplanationGridView mGridView;//用于记录各个答案正确率的gridview

    private TextView mRate;

    /**
     * Holds the rate from computCorrectRate without a percent sign; the sign is appended wherever
     * it is shown or logged. It is set only for reading and listening.
     */
    private String mCorrectRate;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_practice_set_complete;
    }

    @Override
    protected void onCreated() {

        // The defaults are 0 for the int and null for the two Serializable extras when a key is
        // absent.
        type = getIntent().getIntExtra("TEST_COMPLETE_TYPE", 0);
        baseEntity = (BaseEntity) getIntent().getSerializableExtra("TEST_CATEGORY_ENTITY");
        studyEntity = (StudyEntity) getIntent().getSerializableExtra("STUDY_ENTITY");
    }

    @Override
    protected void initPresenter() {
        //与view建立联系
        mPresenter = new AnswerCompletePresenter(this, this);
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mCenterTitle.setText(R.string.practice_set_complete_title);

        mPracticeMore = (Button) findViewById(R.id.practice_set_complete_more);
        mBackStudy = (Button) findViewById(R.id.practice_set_complete_back_study);
        mWaitText = (TextView) findViewById(R.id.practice_set_complete_wait_msg);
        mProgressBar = (NumberProgressBar) findViewById(R.id.practice_set_complete_upload_progress);
        mWaitMediaText = (TextView) findViewById(R.id.practice_set_complete_wait_media_msg);

        // Both buttons stay disabled until uploadAnswerSuccess, so the user cannot leave through
        // them before the answers are stored.
        mPracticeMore.setEnabled(false);
        mBackStudy.setEnabled(false);

        mGridView = (AnswerExplanationGridView) findViewById(R.id.activity_parctice_set_complete_gridview);

        mRate = (TextView) findViewById(R.id.activity_parctice_set_complete_textview);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> extras = new HashMap<>();
                extras.put("position", String.valueOf(position));
                extras.put("correct_rate", mCorrectRate + "%");
                // When the grid has no answer array, the event is logged without the iscorrect key
                // instead of indexing a null array.
                if (null != mGridView.getAnswerArray()) {
                    extras.put("iscorrect", String.valueOf(mGridView.getAnswerArray()[position]));
                }
                if (type == Constant.TYPE_READING) {
                    extras.put("section", "reading");
                    FlurryAgent.logEvent("click_page_practice_set_complete_to_explain_page", extras);

                    // The explanation screen gets the study entity id as a string and the tapped
                    // grid position as the question index.
                    ReadingExplanationActivity.invoke(CategoryQuestionCompleteActivity.this, String.valueOf(studyEntity.getId()), position);
                }

                else if (type == Constant.TYPE_LISTENING) {
                    extras.put("section", "listening");
                    FlurryAgent.logEvent("click_page_practice_set_complete_to_explain_page", extras);

                    ListeningExplanationActivity.invoke(CategoryQuestionCompleteActivity.this, String.valueOf(studyEntity.getId()), position);
                }
            }
        });
    }

    @Override
    protected void initData() {
        //初始化讲解列表
        if (type == Constant.TYPE_READING || type == Constant.TYPE_LISTENING) {
            mGridView.setVisibility(View.VISIBLE);
            mGridView.setData(studyEntity, type);

            // The rate depends on the data just passed to setData, so it must come after that
            // call.
            mCorrectRate = mGridView.computCorrectRate();
            // The percent sign is added outside the format call. For example, a rate of "80" fills
            // the correct_rate template, and "%" is appended to the result.
            mRate.setText(String.format(getText(R.string.correct_rate).toString(), mCorrectRate) + "%");
        }
        // The Handler posts to the thread running initData. The submit runs 500 ms later, not
        // inside initData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isUploading) {
                    //请求接口，提交答案
                    mPresenter.submitAnswer(type, studyEntity, baseEntity);
                    isUploading = true;
                }
            }
        }, 500);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initListener() {
        mPracticeMore.setOnClickListener(this);
        mBackStudy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.practice_set_complete_more://继续练习
                // Only reading and listening put correct_rate into the event, because only they
                // computed mCorrectRate in initData.
                Map<String, String> extras = new HashMap<>();
                switch (type) {
                    case Constant.TYPE_READING://阅读
                        extras.put("correct_rate", mCorrectRate + "%");
                        extras.put("section", "reading");
                        ActivityHelper.startStudyReadingActivity(CategoryQuestionCompleteActivity.this, null, 0, 0);
                        break;
                    case Constant.TYPE_LISTENING://听力
                        extras.put("correct_rate", mCorrectRate + "%");
                        extras.put("section", "listening");
                        ActivityHelper.startStudyListeningActivity(CategoryQuestionCompleteActivity.this, null, 0, 0);
                        break;
                    case Constant.TYPE_SPEAKING://口语
                        extras.put("section", "speaking");
                        ActivityHelper.startStudySpeakingActivity(CategoryQuestionCompleteActivity.this, null, 0);
                        break;
                    case Constant.TYPE_WRITING://写作
                        extras.put("section", "writing");
                        ActivityHelper.startStudyWritingActivity(CategoryQuestionCompleteActivity.this, null, 0);
                        break;
                }
                FlurryAgent.logEvent("click_page_paractice_set_complete_paractice_more", extras);
                // The screen finishes after starting the next study screen, so going back does not
                // return here.
                finish();
                break;
            case R.id.practice_set_complete_back_study://回到自主练习
                // The back-to-study event uses the same section names as the practice-more branch,
                // but it logs no correct rate.
                Map<String, String> exps = new HashMap<>();
                switch (type) {
                    case Constant.TYPE_READING://阅读
                        exps.put("section", "reading");
                        FlurryAgent.logEvent("click_page_practice_set_complete_back_to_study", exps);
                        break;
                    case Constant.TYPE_LISTENING://听力
                        exps.put("section", "listening");
                        FlurryAgent.logEvent("click_page_practice_set_complete_back_to_study", exps);
                        break;
                    case Constant.TYPE_SPEAKING://口语
                        exps.put("section", "speaking");
                        FlurryAgent.logEvent("click_page_practice_set_complete_back_to_study", exps);
                        break;
                    case Constant.TYPE_WRITING://写作
                        exps.put("section", "writing");
                        FlurryAgent.logEvent("click_page_practice_set_complete_back_to_study", exps);
                        break;

                }
                finish();
                break;
        }
    }

    @Override
    public void initializeDatas(Void aVoid) {
        //不用实现
    }


    @Override
    public void uploadAnswerSuccess() {
        // Clearing the flag lets a later delayed run submit again. The waiting views are hidden
        // because the upload is done.
        isUploading = false;
        mWaitText.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mWaitMediaText.setVisibility(View.GONE);

        mBackStudy.setEnabled(true);
        mPracticeMore.setEnabled(true);
        // This custom result code is set only after a successful upload. Leaving any other way
        // keeps the platform default, RESULT_CANCELED.
        setResult(ActivityHelper.RESULT_QUESTION_COMPLETE_CODE);
    }


    @Override
    public void showDialog(String title, String content, String yesBtnName, String noBtnName) {

        // Both buttons only dismiss the dialog. Touching outside it does not close it, so the user
        // must tap a button.
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setTitle(title).setMessage(content).
                setPositiveButton(yesBtnName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                }).
                setNegativeButton(noBtnName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(false).show();

    }

    @Override
    public void onUploadProgress(long progress, long max) {
        // Each progress callback makes the bar visible again and rescales it to the reported max.
        // uploadAnswerSuccess hides it afterwards.
        mProgressBar.setVisibility(View.VISIBLE);
        mWaitMediaText.setVisibility(View.VISIBLE);
        mProgressBar.setMax(max);
        mProgressBar.setProgress(progress);
    }
}
