/*
 * Shows the reading or listening items of one graded exam and opens the explanation for a tapped
 * item. invoke packs questiontype and examid into an intent, and onCreate reads them back.
 * initData then asks the presenter for the matching section. initializeDatas, from
 * IReadingListeningView, keeps the PracticeTestEntity and only then builds and attaches the
 * adapter, so no adapter exists before data arrives. Clicks index into the same list the adapter
 * was built from.
 */
package com.sydanex.tech.testbest.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.BaseAdapter;
import com.sydanex.tech.testbest.adapter.GradedReadingListeningAdapter;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.presenter.GradedReadingListeningPresenter;
import com.sydanex.tech.testbest.view.IReadingListeningView;

import java.util.HashMap;
import java.util.Map;

public class GradedReadingLiseteningActivity extends BaseActivity<GradedReadingListeningPresenter> implements IReadingListeningView, BaseAdapter.OnItemClickListener {

    /**
     * 102 selects reading; any other value, including the -1 default, is treated as listening.
     */
    private int mQuestionType = -1;

    private String mExamid;
    /**
     * Set only in initializeDatas; click handling reads its reading or listening list by position.
     */
    private PracticeTestEntity mEntity;
    private RecyclerView mRecyclerView;
    private GradedReadingListeningAdapter mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_graded_questions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            mQuestionType = getIntent().getIntExtra("questiontype", -1);
            mExamid = getIntent().getStringExtra("examid");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Static launcher; its extra keys must match those read in onCreate.
     */
    public static void invoke(Context context, int questiontype, String mExamid) {
        Intent intent = new Intent();
        intent.setClass(context, GradedReadingLiseteningActivity.class);
        intent.putExtra("questiontype", questiontype);
        intent.putExtra("examid", mExamid);
        context.startActivity(intent);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new GradedReadingListeningPresenter(this, this);
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mCenterTitle.setText(getString(R.string.graded_questions_title));
        mRecyclerView = (RecyclerView) findViewById(R.id.graded_questions_recyclerview);
        // No adapter is set here; it is attached in initializeDatas once data is available.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }

    @Override
    protected void initData() {
        // Non-reading types are listening here, as in the adapter and click handler.
        mPresenter.getDadata(mExamid, mQuestionType == 102 ? "reading" : "listening");
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onItemClicked(int position) {
        // Uses the same 102 test as initData and initializeDatas, so the position indexes the list
        // the adapter shows. For example, questiontype 103 makes a tap at position 2 use
        // getStudyListenings().get(2).
        String type = mQuestionType == 102 ? "reading" : "listening";
        if ("reading".equals(type)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("section", "reading");
            map.put("index", String.valueOf(position));
            FlurryAgent.logEvent("item_click_page_graded_question", map);
            // The item's numeric id is passed as a string, with 0 as the last argument.
            ReadingExplanationActivity.invoke(this, String.valueOf(mEntity.getStudyReadings().get(position).getId()), 0);
        } else if ("listening".equals(type)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("section", "listening");
            map.put("index", String.valueOf(position));
            FlurryAgent.logEvent("item_click_page_graded_question", map);
            ListeningExplanationActivity.invoke(this, String.valueOf(mEntity.getStudyListenings().get(position).getId()), 0);
        }
    }

    @Override
    public void initializeDatas(PracticeTestEntity data) {
        mEntity = data;
        // The adapter, its listener and the RecyclerView binding are recreated on each call,
        // replacing any previous adapter.
        mAdapter = new GradedReadingListeningAdapter(this, mQuestionType == 102 ? mEntity.getStudyReadings() : mEntity.getStudyListenings());
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }
}
