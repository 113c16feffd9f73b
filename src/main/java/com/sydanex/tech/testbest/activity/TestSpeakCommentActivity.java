/*
 * Two presenters work side by side. TestSpeakCommentPresenter fetches the grade named by the
 * intent and reports back through initializeDatas and the download and playing callbacks.
 * UserAccountBalancePresenter reads the balance and reports a used credit, answering through an
 * anonymous view. initializeDatas builds a question and answer button pair per answer, hides the
 * feedback when the grade is unpaid, then starts the media download, which enables the buttons
 * once it is complete. Playback progress arrives on EventBus and is written to the button chosen
 * in playingWithType, and the feedback is revealed from a credit dialog, a product screen result
 * or the balance callback.
 */
package com.sydanex.tech.testbest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.github.mikephil.charting.charts.RadarChart;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.BalanceEntity;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.event.OnPlayerProgressEvent;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.listener.OnDialogButtonClicklistener;
import com.sydanex.tech.testbest.presenter.TestSpeakCommentPresenter;
import com.sydanex.tech.testbest.presenter.UserAccountBalancePresenter;
import com.sydanex.tech.testbest.util.AndroidUtilities;
import com.sydanex.tech.testbest.util.Utils;
import com.sydanex.tech.testbest.view.CircleImageView;
import com.sydanex.tech.testbest.view.ITestSpeakCommentView;
import com.sydanex.tech.testbest.view.IUserAccountBalanceView;
import com.sydanex.tech.testbest.widget.NumberProgressBar;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Graded speaking answer: score chart and total, the examiner, the notes and the prompt, one
 * "question k" and "your answer k" control per sub-question and the examiner's spoken comment.
 * A control plays its audio and shows the time left while playing. Like the writing twin, an
 * unpaid grade hides the feedback until a credit is used.
 */
public class TestSpeakCommentActivity extends BaseActivity<TestSpeakCommentPresenter> implements ITestSpeakCommentView, View.OnClickListener, OnDialogButtonClicklistener {
    private RadarChart mChart;
    /**
     * Stays -1 when there is no intent or no questiontype extra, and is passed to the presenter as
     * it is.
     */
    private int mQuestionType = -1;
    private String mExamid;
    private TextView mTotalScore;
    private TextView mCommentText;
    private CircleImageView mHeadView;
    private TextView mEvaluatorInfo;
    private TextView mExperience;
    private TextView mPrompt;
    private NumberProgressBar mDownloadProgress;
    private LinearLayout mAudioContainer;
    private Button mCommentAudio;
    // question k at index 2k, answer k at 2k + 1, as in the presenter's question_answer_list
    private List<Button> mAudioButtons = new ArrayList<>();
    // control that shows the time left of the clip playing
    private Button mPlayingButton;
    /**
     * The question or answer button tapped last; playingWithType uses it for every type except the
     * comment audio.
     */
    private Button mClickedButton;
    private UserAccountBalancePresenter mUserAccountPresenter;
    /**
     * Set in initializeDatas. The credit reports read their ids from it, so they depend on the
     * grade having loaded.
     */
    private GradedQuestionsEntity.QuestionGrade mQuestGrade;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_test_speak_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so both fields are set before the base class runs its
        // creation steps.
        if (getIntent() != null) {
            mQuestionType = getIntent().getIntExtra("questiontype", -1);
            mExamid = getIntent().getStringExtra("examid");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        // Registered here and unregistered in onDestroy, so progress events only reach a live
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new TestSpeakCommentPresenter(this, this, mQuestionType, mExamid);
        mUserAccountPresenter = new UserAccountBalancePresenter(this, new IUserAccountBalanceView() {
            @Override
            public void showToast(String msg) {

            }

            @Override
            public void initializeDatas(BalanceEntity.UserBalanceAccount data) {
                // Once a balance has arrived, the request button can be used.
                findViewById(R.id.test_speak_comment_request_button).setEnabled(true);
            }

            @Override
            public void initializeDatas(BalanceEntity.UserBalanceAccount data, int statuCode, String message) {
                // The feedback is revealed when the report returns account data, or when the
                // status code is -306.
                if (data != null || statuCode == -306) {
                    showGradedInformation();
                }
            }

            @Override
            public void showLoading(String msg) {

            }

            @Override
            public void dismissLoading() {

            }

            @Override
            public void showDialog(String title, String msg, String button1, String button2) {

            }
        });
        // The balance request starts as soon as the presenters exist, before the grade has loaded.
        mUserAccountPresenter.getUserBalance();
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mCenterTitle.setText(getString(R.string.test_comment_title));
        mTotalScore = (TextView) findViewById(R.id.test_speak_comment_total_score);
        mChart = (RadarChart) findViewById(R.id.test_speak_comment_score_chart);
        // The chart is made square, the screen width less 50 dp. At 1080 px wide and density 3
        // that is 1080 - 150 = 930 px on each side.
        mChart.getLayoutParams().width = AndroidUtilities.displaySize.x - AndroidUtilities.dp2px(50.0F);
        mChart.getLayoutParams().height = AndroidUtilities.displaySize.x - AndroidUtilities.dp2px(50.0F);
        mPresenter.initChartConfing(mChart);
        mCommentText = (TextView) findViewById(R.id.test_speak_comment_text);
        mHeadView = (CircleImageView) findViewById(R.id.test_speak_comment_testericon);
        mEvaluatorInfo = (TextView) findViewById(R.id.test_speak_comment_evaluator);
        mExperience = (TextView) findViewById(R.id.test_speak_comment_evaluator_experience);
        mPrompt = (TextView) findViewById(R.id.test_speak_comment_original_prompt);
        mDownloadProgress = (NumberProgressBar) findViewById(R.id.test_speak_comment_download_progress);
        mAudioContainer = (LinearLayout) findViewById(R.id.test_speak_comment_audio_container);
        mCommentAudio = (Button) findViewById(R.id.test_speak_comment_comment_audio);
    }

    @Override
    protected void initData() {
        mPresenter.parserIntentAndRequest(getIntent());
    }

    @Override
    protected void initListener() {
        findViewById(R.id.test_speak_comment_request_button).setOnClickListener(this);
        mCommentAudio.setOnClickListener(this);
    }

    @Override
    public void initializeDatas(GradedQuestionsEntity.QuestionGrade data) {
        mQuestGrade = data;
        mChart.setVisibility(View.VISIBLE);
        mPresenter.initChartDatas(mChart);
        mCommentText.setText(data.getNotes());
        String[] score = data.getScores();
        if (score != null) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // Sums the first four scores, so the array needs at least four parseable numbers. For
            // example, 6.5 + 7.0 + 6.0 + 7.5 shows as 27.0 under the 0.0 pattern.
            float totalScore = Float.parseFloat(score[0]) + Float.parseFloat(score[1]) + Float.parseFloat(score[2]) + Float.parseFloat(score[3]);
            mTotalScore.setText(decimalFormat.format(totalScore));
        }
        GradedQuestionsEntity.Evaluator evaluator = data.getEvaluator();
        if (evaluator != null) {
            if (!TextUtils.isEmpty(evaluator.getIcon())) {
                // If the evaluator has no picture URL, the launcher icon is shown instead.
                Picasso.with(this).load(evaluator.getIcon()).into(mHeadView);
            } else {
                Picasso.with(this).load(R.mipmap.ic_launcher).into(mHeadView);
            }
            mEvaluatorInfo.setText(evaluator.getName());
            mExperience.setText(evaluator.getExperience() + "\n" + evaluator.getDescription());
        }
        mPrompt.setText(data.getPrompt());
        // The presenter pairs sub_questions[k] with answers[k], so one row per answer.
        if (data.getSub_questions() != null && data.getAnswers() != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Only the length of answers sets the number of rows; sub_questions only has to be
            // non-null.
            for (int k = 0; k < data.getAnswers().length; k++) {
                View row = inflater.inflate(R.layout.item_test_speak_comment_audio, mAudioContainer, false);
                Button question = (Button) row.findViewById(R.id.item_speak_comment_question);
                Button answer = (Button) row.findViewById(R.id.item_speak_comment_answer);
                question.setOnClickListener(this);
                answer.setOnClickListener(this);
                mAudioButtons.add(question);
                mAudioButtons.add(answer);
                mAudioContainer.addView(row);
            }
            // Numbers each new button from its list position.
            resetAudioLabels();
        } else {
            // With no questions or answers there are no rows, and the progress bar is hidden at
            // once.
            mDownloadProgress.setVisibility(View.GONE);
        }
        // A paid grade keeps every part visible; only an unpaid one hides the feedback and shows
        // the request button.
        hiddenGradedInformation(data);
        mPresenter.startDownloadMedia();
    }

    @Override
    public RadarChart getChart() {
        return mChart;
    }

    @Override
    public void downloadOriginalAudio(int downloadSize, int totalSize) {
        // Max and progress are set on every call, so the bar follows the presenter's totals. The
        // audio buttons are enabled only when the downloaded count equals the total.
        mDownloadProgress.setMax(totalSize);
        mDownloadProgress.setProgress(downloadSize);
        if (downloadSize == totalSize) {
            mDownloadProgress.setVisibility(View.GONE);
            for (Button button : mAudioButtons) {
                button.setEnabled(true);
            }
        }
    }

    @Override
    public void downloadAnswerAudio(int downloadSize, int totalSize) {
        // The answers download together with the questions (downloadOriginalAudio).
    }

    @Override
    public void downloadCommentAudio(int downloadSize, int totalSize) {
        // The comment button can be used only once all of the comment audio has arrived.
        mCommentAudio.setEnabled(downloadSize == totalSize);
    }

    @Override
    public void playingWithType(int type) {
        // The comment type maps to the comment button; any other type maps to the button tapped
        // last.
        mPlayingButton = type == TestSpeakCommentPresenter.PLAY_COMMENT_AUDIO ? mCommentAudio : mClickedButton;
    }

    @Override
    public void stopPlayWithType(int type) {
        mPlayingButton = null;
        // Every label goes back to its play text, which clears the time left on the button that
        // was playing.
        resetAudioLabels();
    }

    private void resetAudioLabels() {
        for (int i = 0; i < mAudioButtons.size(); i++) {
            // Even positions are questions and odd positions are answers, and i / 2 + 1 numbers
            // them from one, so positions 4 and 5 both show 3.
            mAudioButtons.get(i).setText(getString(i % 2 == 0 ? R.string.test_speak_comment_play_question
                    : R.string.test_speak_comment_play_answer, i / 2 + 1));
        }
        mCommentAudio.setText(R.string.test_speak_comment_play_comment);
    }

    @Subscribe
    public void onEventMainThread(OnPlayerProgressEvent event) {
        final long current = event.getProgress();
        final long total = event.getTotalDuration();
        // Posted to the UI thread. mPlayingButton is read inside the Runnable, so a stop that
        // arrives first leaves the reset labels alone.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayingButton != null) {
                    // Both lengths are cast to int for the presenter's formatter.
                    mPlayingButton.setText(mPresenter.getFormatePalyTime((int) total, (int) current));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.test_speak_comment_request_button:
                Map<String, String> map = new HashMap<>();
                // Credits are logged as 0 when there is no user or no account, and in that case no
                // dialog opens.
                boolean hasAccount = MyApplication.getApplication().getCurrentUser() != null && MyApplication.getApplication().getCurrentUser().getAccount() != null;
                map.put("credits", hasAccount ? String.valueOf(MyApplication.getApplication().getCurrentUser().getAccount().getBalance()) : "0");
                map.put("section", "speaking");
                FlurryAgent.logEvent("click_page_graded_question_check_evaluation", map);
                if (hasAccount) {
                    if (MyApplication.getApplication().getCurrentUser().getAccount().getBalance() > 0) {
                        // Dialog type 2 offers to use a credit and type 0 offers to buy;
                        // onPositiveButtonClick branches on the same numbers.
                        Utils.showCheckGradedInfomationDialog(2, this, this);
                    } else {
                        Utils.showCheckGradedInfomationDialog(0, this, this);
                    }
                }
                break;
            case R.id.test_speak_comment_comment_audio:
                mPresenter.onAudioPlayClicked(TestSpeakCommentPresenter.PLAY_COMMENT_AUDIO, 0);
                break;
            default:
                // The button's list position sets the type: an even position plays a question and
                // an odd one an answer, and the position itself is passed along.
                int index = mAudioButtons.indexOf(view);
                if (index >= 0) {
                    mClickedButton = (Button) view;
                    mPresenter.onAudioPlayClicked(index % 2 == 0 ? TestSpeakCommentPresenter.PLAY_ORIGINAL_AUDIO
                            : TestSpeakCommentPresenter.PLAY_ANSWER_AUDIO, index);
                }
                break;
        }
    }

    @Override
    public void onPositiveButtonClick(int type) {
        Map<String, String> map = new HashMap<>();
        // Reads the account without a null check; the dialog only opens when a user with an
        // account exists.
        map.put("credits", String.valueOf(MyApplication.getApplication().getCurrentUser().getAccount().getBalance()));
        map.put("section", "speaking");
        FlurryAgent.logEvent("click_page_graded_question_dialog_positive_button", map);
        if (type == 0) {
            // A result of 100 from the product screen is handled in onActivityResult.
            ActivityHelper.startActivityForResult(this, ProductActiivty.class, 100);
        } else if (type == 2) {
            // The feedback is shown at once, before the credit use is reported.
            showGradedInformation();
            mUserAccountPresenter.reportUseCredit(String.valueOf(mQuestGrade.getQuestion_grade_id()), String.valueOf(mQuestGrade.getQuestion_set_id()), mQuestGrade.getUuid());
        }
    }

    @Override
    public void onNagativeButtonClick(int dialogtype) {
        Map<String, String> map = new HashMap<>();
        map.put("credits", String.valueOf(MyApplication.getApplication().getCurrentUser().getAccount().getBalance()));
        map.put("section", "speaking");
        FlurryAgent.logEvent("click_page_graded_question_dialog_nagative_button", map);
    }

    private void hiddenGradedInformation(GradedQuestionsEntity.QuestionGrade data) {
        // A paid grade leaves every part visible.
        if (!data.isPaid()) {
            setGradedInformationVisibility(View.GONE);
            findViewById(R.id.test_speak_comment_request_button).setVisibility(View.VISIBLE);
        }
    }

    private void showGradedInformation() {
        setGradedInformationVisibility(View.VISIBLE);
        findViewById(R.id.test_speak_comment_request_button).setVisibility(View.GONE);
    }

    private void setGradedInformationVisibility(int visibility) {
        findViewById(R.id.test_speak_comment_lable).setVisibility(visibility);
        findViewById(R.id.test_speak_comment_text).setVisibility(visibility);
        findViewById(R.id.test_speak_comment_prompt_lable).setVisibility(visibility);
        findViewById(R.id.test_speak_comment_original_prompt).setVisibility(visibility);
        findViewById(R.id.test_speak_comment_answer_lable).setVisibility(visibility);
        mAudioContainer.setVisibility(visibility);
        findViewById(R.id.test_speak_comment_feeback_lable).setVisibility(visibility);
        mCommentAudio.setVisibility(visibility);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any result of 100 reports a credit use for the loaded
        // grade, and the balance callback then reveals the feedback.
        if (resultCode == 100) {
            mUserAccountPresenter.reportUseCredit(String.valueOf(mQuestGrade.getQuestion_grade_id()), String.valueOf(mQuestGrade.getQuestion_set_id()), mQuestGrade.getUuid());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown so no progress event reaches a finished screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
