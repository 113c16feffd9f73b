/*
 * Lists the user's graded tests and opens a detail screen for the tapped one. GradedTestsPresenter
 * holds the rows and GradedTestsAdapter is built over it, so when data arrives through
 * initializeDatas the activity only refreshes the adapter. A tap starts the detail activity and
 * sends a seen request for that test id. It also logs a Flurry event with the row index, grade and
 * test id.
 */
package com.sydanex.tech.testbest.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.BaseAdapter;
import com.sydanex.tech.testbest.adapter.GradedTestsAdapter;
import com.sydanex.tech.testbest.entity.GradedTestsEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.presenter.GradedTestsPresenter;
import com.sydanex.tech.testbest.view.IGradedTestsView;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GradedTestsActivity extends BaseActivity<GradedTestsPresenter> implements IGradedTestsView, BaseAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private GradedTestsAdapter mAdapter;
    private boolean seen = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_graded_tests;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new GradedTestsPresenter(this, this);
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mCenterTitle.setText(getString(R.string.graded_tests_title));
        mRecyclerView = (RecyclerView) findViewById(R.id.graded_tests_recyclerview);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new GradedTestsAdapter(this, mPresenter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        if (getIntent() != null) {
            seen=getIntent().getBooleanExtra("seen",false);
        }
    }

    @Override
    protected void initData() {
        mPresenter.loadGradedTests();
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClicked(int position) {
        // The detail screen is launched with the tapped TestGrade, its test id as a string, and
        // false as the last argument; the seen request below is sent on every tap.
        ActivityHelper.startGradedTestsDetailActivity(this, mPresenter.getItem(position), String.valueOf(mPresenter.getItem(position).getTest_id()),
                false);
        gradeSeen(String.valueOf(mPresenter.getItem(position).getTest_id()));
        Map<String, String> map = new HashMap<String, String>();
        map.put("index", String.valueOf(position));
        // goal carries the test's overall grade, turned into a string with String.valueOf.
        map.put("goal", String.valueOf(mPresenter.getItem(position).getGrade()));
        map.put("testid", String.valueOf(mPresenter.getItem(position).getTest_id()));
        FlurryAgent.logEvent("item_click_page_graded_test", map);
    }

    /**
     * Sends a PUT to TEST_SEEN_URL with the test id formatted in and no params. Both callbacks
     * only build the response string, so the outcome never reaches the UI.
     */
    private void gradeSeen(String testid) {
        HttpClientManager.getInstance().put(null, String.format(UrlConstant.TEST_SEEN_URL, testid), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String str = responseBody != null ? new String(responseBody) : "";
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initializeDatas(List<GradedTestsEntity.TestGrade> data) {
        notifyDataSetChanged();
    }
}
