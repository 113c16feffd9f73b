/*
 * Lists graded writing and speaking questions for one exam and opens the matching comment screen
 * when a row is tapped. onCreate reads the questiontype, examid and seen extras from the launching
 * intent, and these are handed to GradedQuestionsPresenter, which holds the row data.
 * GradedQuestionsAdapter is built over that same presenter, so the activity only refreshes the
 * adapter when new data is reported. A tap logs a Flurry event and starts the writing or speaking
 * comment activity. It may also send a seen request for the question, and it then removes the
 * tapped entry from the presenter's list.
 */
package com.sydanex.tech.testbest.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.BaseAdapter;
import com.sydanex.tech.testbest.adapter.GradedQuestionsAdapter;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.presenter.GradedQuestionsPresenter;
import com.sydanex.tech.testbest.util.LogUtil;
import com.sydanex.tech.testbest.view.IGradedQuestionsView;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GradedQuestionsActivity extends BaseActivity<GradedQuestionsPresenter> implements IGradedQuestionsView, BaseAdapter.OnItemClickListener {

    /**
     * -1 is the default when the intent has no questiontype extra; the value is passed unchanged
     * to the presenter.
     */
    private int mQuestionType = -1;
    private RecyclerView mRecyclerView;
    private GradedQuestionsAdapter mAdapter;
    private String mExamid;
    /**
     * When true, taps skip the seen request to the server; it defaults to false when the extra is
     * absent.
     */
    private boolean seen = false;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_graded_questions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the fields already hold their values if any
        // init method runs during the base setup.
        if (getIntent() != null) {
            mQuestionType = getIntent().getIntExtra("questiontype", -1);
            mExamid = getIntent().getStringExtra("examid");
            seen = getIntent().getBooleanExtra("seen",false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new GradedQuestionsPresenter(this, this, mQuestionType, mExamid);
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mCenterTitle.setText(getString(R.string.graded_questions_title));
        mRecyclerView = (RecyclerView) findViewById(R.id.graded_questions_recyclerview);
        // The adapter is given the presenter rather than a list; refreshes go through
        // notifyDataSetChanged below.
        mAdapter = new GradedQuestionsAdapter(this, mPresenter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        mPresenter.addHeadData();
        mPresenter.loadGradedQuestions();
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initializeDatas(List<GradedQuestionsEntity.QuestionGrade> data) {
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(int position) {
        // A tap at position 0 does nothing; only rows from index 1 on are looked up in the
        // presenter.
        if (position > 0) {
            GradedQuestionsEntity.QuestionGrade questionGrade = mPresenter.getItem(position);
            // The seen request is sent only when the screen was not opened with seen=true, and its
            // result does not affect navigation.
            if (!seen) {
                gradeSeen(questionGrade.getQuestion_set_id(), questionGrade.getUuid());
            }
            Iterator<GradedQuestionsEntity.QuestionGrade> it = mPresenter.getDatas().iterator();
            // The category string picks the target. Writing and speaking log the same event name
            // with section and row index, and both pass GRADED_QUESTION_FROM_TYPE_GRADED and -1 to
            // the comment screen. Reading and listening categories open nothing here.
            if ("writing".equals(questionGrade.getCategory())) {//写作
                Map<String, String> map = new HashMap<String, String>();
                map.put("section", "writing");
                map.put("index", String.valueOf(position));
                FlurryAgent.logEvent("item_click_page_graded_question", map);
                ActivityHelper.startTestWriteCommentActivity(this, Constant.GRADED_QUESTION_FROM_TYPE_GRADED, -1, questionGrade);

            } else if ("speaking".equals(questionGrade.getCategory())) {//口说
                Map<String, String> map = new HashMap<String, String>();
                map.put("section", "speaking");
                map.put("index", String.valueOf(position));
                FlurryAgent.logEvent("item_click_page_graded_question", map);
                ActivityHelper.startTestSpeakCommentActivity(this, Constant.GRADED_QUESTION_FROM_TYPE_GRADED, -1, questionGrade);

            } else if ("reading".equals(questionGrade.getCategory())) {//阅读

            } else if ("listening".equals(questionGrade.getCategory())) {//听力

            }
            if (it != null) {
                // drop the opened item from the list
                while (it.hasNext()) {
                    GradedQuestionsEntity.QuestionGrade qq = it.next();
                    // An entry is removed only when its question_set_id, uuid and
                    // question_grade_id all compare equal with == to the tapped one. The loop runs
                    // to the end, so every such entry is removed through the iterator.
                    if (qq.getQuestion_set_id() == questionGrade.getQuestion_set_id()) {
                        if (qq.getUuid() == questionGrade.getUuid()) {
                            if (qq.getQuestion_grade_id() == questionGrade.getQuestion_grade_id()) {
                                it.remove();
                            }
                        }
                    }
                }
                // The refresh after removal makes the tapped row disappear from the list.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends a PUT to GRADES_QUESTIONS_SEEN_URL with the set id and uuid formatted into it, in that
     * order, and no params. Both callbacks only log, so a failed request leaves the screen
     * unchanged.
     */
    private void gradeSeen(int question_set_id, String uuid) {
        HttpClientManager.getInstance().put(null, String.format(UrlConstant.GRADES_QUESTIONS_SEEN_URL, question_set_id, uuid), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                LogUtil.d("respone");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String str = responseBody != null ? new String(responseBody) : "";
                LogUtil.d("respone");
            }
        });
    }

}
