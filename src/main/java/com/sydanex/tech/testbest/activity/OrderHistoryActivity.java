/*
 * Order history list: the presenter is created in initView, and initData asks it for the current
 * user's orders. The presenter holds the order list that the adapter reads. When the data changes,
 * notifyDataChange refreshes the adapter and shows either the list or the empty view.
 */
package com.sydanex.tech.testbest.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.OrderHistoryAdapter;
import com.sydanex.tech.testbest.entity.OrderHistoryEntiry;
import com.sydanex.tech.testbest.presenter.OrderHistoryPresenter;
import com.sydanex.tech.testbest.view.IOrderHistoryView;

public class OrderHistoryActivity extends BaseActivity<OrderHistoryPresenter> implements IOrderHistoryView,AdapterView.OnItemClickListener {
    private ListView mListView;
    private OrderHistoryAdapter mAdatper;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_record;
    }

    @Override
    protected void initView() {
        showTitleBar(true,true,false);
        // The title reuses the purchase-record string with every ">" character removed.
        mCenterTitle.setText(getString(R.string.purcher_record_text).replace(">",""));
        mPresenter=new OrderHistoryPresenter(this,this);
        mListView= (ListView) findViewById(R.id.activity_using_record_listview);
        mAdatper=new OrderHistoryAdapter(this,mPresenter);
        mListView.setAdapter(mAdatper);

    }

    @Override
    protected void initData() {
      // Requires a signed-in user; the user id selects whose orders are loaded.
      mPresenter.getOrder(MyApplication.getApplication().getCurrentUser().getId());
    }

    @Override
    protected void initListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initializeDatas(OrderHistoryEntiry data) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void notifyDataChange() {
        mAdatper.notifyDataSetChanged();
        // An empty list (size 0) hides the ListView and shows the empty-state view; otherwise the
        // reverse, so the two are never visible together.
        if(mPresenter.getmDatas().size()<=0){
            mListView.setVisibility(View.GONE);
            findViewById(R.id.activity_order_record_empty_view).setVisibility(View.VISIBLE);
        }else{
            mListView.setVisibility(View.VISIBLE);
            findViewById(R.id.activity_order_record_empty_view).setVisibility(View.GONE);
        }

    }
}
