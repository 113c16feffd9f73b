/*
 * Lists the credit-use records in a paged LoadMoreRecyclerView. The presenter owns the record
 * list, which the adapter renders and getmData exposes. initData loads the first page with
 * getCreditUsingRecord(false), and each load-more trigger requests the next page with true. The
 * presenter drives the view through setLoadMoreStatus, resetLoadMoreView and notifyDataSetChanged.
 * The last of these also switches between the list and the empty view.
 */
package com.sydanex.tech.testbest.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.CreditUseingAdapter;
import com.sydanex.tech.testbest.entity.CreditUseRecordEntity;
import com.sydanex.tech.testbest.presenter.CreditUseRecordPresenter;
import com.sydanex.tech.testbest.view.IPayUsingView;
import com.sydanex.tech.testbest.widget.loadmore.LoadMoreRecyclerView;

public class CreditUseRecordActivity extends BaseActivity<CreditUseRecordPresenter> implements IPayUsingView{
    private CreditUseingAdapter mAdapter;
    private LoadMoreRecyclerView recyclerView;

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The presenter is built after the base setup. initView passes it to the adapter, so it
        // must exist by then.
        mPresenter = new CreditUseRecordPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_using_record;
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        // Every ">" is stripped from the shared string before it is used as the title.
        mCenterTitle.setText(getText(R.string.using_record_text).toString().replace(">", ""));

        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.activity_using_record_listview);
        // The adapter is handed the presenter, which holds the list it renders.
        mAdapter = new CreditUseingAdapter(this, mPresenter);

        recyclerView.triggerLoadMore();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);


    }

    @Override
    protected void initData() {
        mPresenter.getCreditUsingRecord(false);
    }

    @Override
    protected void initListener() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                mPresenter.getCreditUsingRecord(true);
            }
        });
    }

    @Override
    public void initializeDatas(CreditUseRecordEntity creditUseRecordEntity) {
        //不用实现
    }

    @Override
    public void setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS status) {
        recyclerView.setLoadMoreStatus(status);
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();

        // An empty list hides the RecyclerView and shows the empty view. Any records do the
        // reverse, so the two are never shown together.
        if (mPresenter.getmData().size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.activity_using_record_empty_view).setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.activity_using_record_empty_view).setVisibility(View.GONE);
        }
    }

    @Override
    public void resetLoadMoreView() {
        recyclerView.resetLoadmore();
    }
}
