/*
 * Shows one graded writing answer with a radar chart of scores, the evaluator's notes and profile,
 * the prompt, the answer and an HTML annotation, all filled in when the presenter delivers a
 * QuestionGrade to initializeDatas. If that grade is unpaid, the graded sections are hidden and a
 * request button is shown instead. Clicking it opens a dialog whose type depends on the user's
 * credit balance. The positive choice either opens a product screen (type 0) or reveals the
 * sections and reports the credit use (type 2). A second presenter loads the balance, enables the
 * button and can also reveal the sections.
 */
package com.sydanex.tech.testbest.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.github.mikephil.charting.charts.RadarChart;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.BalanceEntity;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.listener.OnDialogButtonClicklistener;
import com.sydanex.tech.testbest.presenter.TestWriteCommentPresenter;
import com.sydanex.tech.testbest.presenter.UserAccountBalancePresenter;
import com.sydanex.tech.testbest.util.AndroidUtilities;
import com.sydanex.tech.testbest.util.Utils;
import com.sydanex.tech.testbest.view.CircleImageView;
import com.sydanex.tech.testbest.view.ITestWriteCommentView;
import com.sydanex.tech.testbest.view.IUserAccountBalanceView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class TestWriteCommentActivity extends BaseActivity<TestWriteCommentPresenter> implements ITestWriteCommentView, TestWriteCommentPresenter.OnTopicContentListener, View.OnClickListener, OnDialogButtonClicklistener {
    private RadarChart mChart;
    /**
     * Stays -1 when the intent lacks a "questiontype" extra, and is passed that way to the
     * presenter.
     */
    private int mQuestionType = -1;
    private TextView mCommentText;
    private CircleImageView mHeadView;
    private TextView mEvaluatorInfo;
    private TextView mExperience;
    private TextView mPrompt;
    private TextView mAnswer;
    private WebView mWebView;
    private String mExamid;
    private TextView mTotalScore;
    private UserAccountBalancePresenter mUserAccountPresenter;
    /**
     * Set only in initializeDatas; the credit-use reports read its ids, so they rely on a grade
     * having arrived first.
     */
    private GradedQuestionsEntity.QuestionGrade mQuestGrade;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_test_write_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so that any setup the base class runs during
        // it already sees them.
        if (getIntent() != null) {
            mQuestionType = getIntent().getIntExtra("questiontype", -1);
            mExamid = getIntent().getStringExtra("examid");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new TestWriteCommentPresenter(this, this, mQuestionType, mExamid);
        // Only two of these callbacks act; toasts, loading states and dialogs from the balance
        // presenter are ignored.
        mUserAccountPresenter = new UserAccountBalancePresenter(this, new IUserAccountBalanceView() {
            @Override
            public void showToast(String msg) {

            }

            @Override
            public void initializeDatas(BalanceEntity.UserBalanceAccount data) {
                // The request button becomes usable only once a balance has loaded.
                findViewById(R.id.activity_test_write_comment_request_button).setEnabled(true);
            }

            @Override
            public void initializeDatas(BalanceEntity.UserBalanceAccount data, int statuCode, String message) {
                // Reveals the graded sections when data is present, or when the status code is
                // -306 even with null data.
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
        // The balance request starts here, independently of the grade request made in initData.
        mUserAccountPresenter.getUserBalance();
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mCenterTitle.setText(getString(R.string.test_comment_title));
        mTotalScore = (TextView) findViewById(R.id.study_history_total_score);
        mChart = (RadarChart) findViewById(R.id.test_speak_comment_score_chart);
        // Width and height both use the display width minus 50dp, so the chart is square; if
        // dp2px(50) gives 150 on a 1080-px-wide screen, both sides are 930 px.
        mChart.getLayoutParams().width = AndroidUtilities.displaySize.x - AndroidUtilities.dp2px(50.0F);
        mChart.getLayoutParams().height = AndroidUtilities.displaySize.x - AndroidUtilities.dp2px(50.0F);
        // The chart is configured here, before any data, and initializeDatas later asks the
        // presenter to fill it.
        mPresenter.initChartConfing(mChart);
        mCommentText = (TextView) findViewById(R.id.test_comment_text);
        mHeadView = (CircleImageView) findViewById(R.id.activity_test_write_comment_testericon);
        mEvaluatorInfo = (TextView) findViewById(R.id.test_comment_evaluator);
        mExperience = (TextView) findViewById(R.id.test_comment_evaluator_experience);
        mPrompt = (TextView) findViewById(R.id.test_comment_original_prompt);
        mAnswer = (TextView) findViewById(R.id.test_comment_answer);
        mWebView = (WebView) findViewById(R.id.webView);
        setWebView(mWebView);
    }

    private void setWebView(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript is required because onPageFinished styles the page by loading javascript:
        // URLs.
        webview.getSettings().setJavaScriptEnabled(true);//支持js
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.setWebViewClient(new MyWebViewClient());
    }

    @Override
    protected void initData() {
        // The presenter reads the intent and requests the grade, whose reply arrives in
        // initializeDatas.
        mPresenter.parserIntentAndRequest(getIntent());
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_test_write_comment_request_button).setOnClickListener(this);
    }

    @Override
    public void initializeDatas(GradedQuestionsEntity.QuestionGrade data) {
        mQuestGrade = data;
        mChart.setVisibility(View.VISIBLE);
        mPresenter.initChartDatas(mChart);
        mCommentText.setText(data.getNotes());
        // The chart data comes from the presenter, while the total is summed here from the raw
        // score strings.
        String[] score = data.getScores();
        if (score != null) {
            // The "0.0" pattern keeps one decimal with the default half-even rounding, so 27.25
            // shows as "27.2".
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // Needs at least four numeric entries; scores "6.5", "7.0", "6.0", "7.5" total 27.0,
            // while a non-numeric entry throws NumberFormatException.
            float totalScore = Float.parseFloat(score[0]) + Float.parseFloat(score[1]) + Float.parseFloat(score[2]) + Float.parseFloat(score[3]);
            mTotalScore.setText(decimalFormat.format(totalScore));
        }
        GradedQuestionsEntity.Evaluator evaluator = data.getEvaluator();
        if (evaluator != null) {
            // An empty or missing icon URL falls back to the launcher icon, so the avatar is never
            // left blank.
            if (!TextUtils.isEmpty(evaluator.getIcon())) {
                Picasso.with(this).load(evaluator.getIcon()).into(mHeadView);
            } else {
                Picasso.with(this).load(R.mipmap.ic_launcher).into(mHeadView);
            }
            mEvaluatorInfo.setText(evaluator.getName());
            // Experience and description share one TextView, separated by a line break.
            mExperience.setText(evaluator.getExperience() + "\n" + evaluator.getDescription());
        }
        mPrompt.setText(data.getPrompt());
        mAnswer.setText(data.getAnswer());
        // The annotation is HTML rendered in the WebView, and MyWebViewClient restyles it once
        // loading finishes.
        mWebView.loadData(data.getAnnotation(), "text/html; charset=UTF-8", null);
        // The answer set just above stays only until the topic content arrives through
        // onTopicContentSucess, which replaces it.
        mPresenter.getTopicContent(data.getUrl(), data.getContent_md5(), this);
        // Hiding runs after every view is filled, so a later reveal shows complete content.
        hiddenGradedInformation(data);
    }

    @Override
    public void onTopicContentSucess(final String content) {
        // The content may be delivered off the main thread, so the view update is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAnswer.setText(content);
            }
        });
    }

    @Override
    public RadarChart getChart() {
        return mChart;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_test_write_comment_request_button:
                Map<String, String> map = new HashMap<>();
                // For analytics, credits fall back to "0" when there is no user or account.
                boolean hasAccount = MyApplication.getApplication().getCurrentUser() != null && MyApplication.getApplication().getCurrentUser().getAccount() != null;
                map.put("credits", hasAccount ? String.valueOf(MyApplication.getApplication().getCurrentUser().getAccount().getBalance()) : "0");
                map.put("section", "writing");
                FlurryAgent.logEvent("click_page_graded_question_check_evaluation", map);
                // With no user or account, the click is logged but no dialog opens.
                if (MyApplication.getApplication().getCurrentUser() != null && MyApplication.getApplication().getCurrentUser().getAccount() != null) {
                    if (MyApplication.getApplication().getCurrentUser().getAccount().getBalance() > 0) {
                        // The first argument is the dialog type (2 with a positive balance, 0
                        // otherwise), and it comes back as the type in onPositiveButtonClick.
                        Utils.showCheckGradedInfomationDialog(2, this, this);
                    } else {
                        Utils.showCheckGradedInfomationDialog(0, this, this);
                    }
                }
                break;
        }
    }

    @Override
    public void onPositiveButtonClick(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("credits", String.valueOf(MyApplication.getApplication().getCurrentUser().getAccount().getBalance()));
        map.put("section", "writing");
        FlurryAgent.logEvent("click_page_graded_question_dialog_positive_button", map);
        if (type == 0) {
            // Type 0 opens the product screen with request code 100.
            ActivityHelper.startActivityForResult(this, ProductActiivty.class, 100);
        } else if (type == 2) {
            // The sections are revealed locally first, then the spent credit is reported with the
            // grade's ids and uuid.
            showGradedInformation();
            mUserAccountPresenter.reportUseCredit(String.valueOf(mQuestGrade.getQuestion_grade_id()), String.valueOf(mQuestGrade.getQuestion_set_id()), mQuestGrade.getUuid());
        }
    }

    @Override
    public void onNagativeButtonClick(int dialogtype) {
        Map<String, String> map = new HashMap<>();
        map.put("credits", String.valueOf(MyApplication.getApplication().getCurrentUser().getAccount().getBalance()));
        map.put("section", "writing");
        FlurryAgent.logEvent("click_page_graded_question_dialog_nagative_button", map);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links load inside this same WebView, and returning true stops the system from
            // handling the URL.
            view.loadUrl(url);//强制在当前webView里面打开
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // %1$f prints six decimals, so a 42-px comment text at scaledDensity 3 becomes
            // "14.000000px".
            String js = "document.getElementsByTagName('body')[0].style.fontSize= '%1$fpx'";
            float fontScale = getResources().getDisplayMetrics().scaledDensity;
            // Dividing the comment TextView's pixel size by scaledDensity turns it into a CSS
            // pixel size, so the page font matches the comment text.
            float size = mCommentText.getTextSize() / fontScale;
            js = String.format(js, size);
            // The font size and colour are set again after every page finish, because each load
            // replaces the body.
            mWebView.loadUrl(getDomOperationStatements(js));
            String color = "document.getElementsByTagName('body')[0].style.color= '#777777'";
            mWebView.loadUrl(getDomOperationStatements(color));
        }
    }

    public static String getDomOperationStatements(String str) {
        // Wrapping the statement in an immediately invoked function under the javascript: scheme
        // lets loadUrl run it in the current page.
        return "javascript:(function() { " + str + "})()";
    }

    private void hiddenGradedInformation(GradedQuestionsEntity.QuestionGrade data) {
        // Only unpaid grades are changed here; for paid ones every section keeps its layout
        // visibility.
        if (!data.isPaid()) {
            findViewById(R.id.activity_test_write_comment_lable).setVisibility(View.GONE);
            findViewById(R.id.test_comment_text).setVisibility(View.GONE);
            findViewById(R.id.activity_test_write_comment_prompt_lable).setVisibility(View.GONE);
            findViewById(R.id.test_comment_original_prompt).setVisibility(View.GONE);
            findViewById(R.id.activity_test_write_comment_answer_lable).setVisibility(View.GONE);
            findViewById(R.id.test_comment_answer).setVisibility(View.GONE);
            findViewById(R.id.activity_test_write_comment_feeback_lable).setVisibility(View.GONE);
            findViewById(R.id.webView).setVisibility(View.GONE);
            findViewById(R.id.activity_test_write_comment_request_button).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes hiddenGradedInformation: all graded sections become visible and the request button is
     * removed.
     */
    private void showGradedInformation(){
        findViewById(R.id.activity_test_write_comment_lable).setVisibility(View.VISIBLE);
        findViewById(R.id.test_comment_text).setVisibility(View.VISIBLE);
        findViewById(R.id.activity_test_write_comment_prompt_lable).setVisibility(View.VISIBLE);
        findViewById(R.id.test_comment_original_prompt).setVisibility(View.VISIBLE);
        findViewById(R.id.activity_test_write_comment_answer_lable).setVisibility(View.VISIBLE);
        findViewById(R.id.test_comment_answer).setVisibility(View.VISIBLE);
        findViewById(R.id.activity_test_write_comment_feeback_lable).setVisibility(View.VISIBLE);
        findViewById(R.id.webView).setVisibility(View.VISIBLE);
        findViewById(R.id.activity_test_write_comment_request_button).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the returned result code is 100, credit use is reported for the current grade.
        if (resultCode == 100) {
            mUserAccountPresenter.reportUseCredit(String.valueOf(mQuestGrade.getQuestion_grade_id()), String.valueOf(mQuestGrade.getQuestion_set_id()), mQuestGrade.getUuid());
        }
    }
}
