/*
 * Purchase screen where the user picks a product and a payment way, then pays. initData asks the
 * presenter for products; when it reports them through notifyDataChange, the payment-way list is
 * shown and the product list refreshed. The pay button sends the selected product and payment type
 * to the presenter, whose pre-order result arrives in onPreOrderBack and is kept in order. On a
 * later resume with the application's pay success flag set, the flag is cleared and the order's
 * status is queried. A COMPLETED result sets result code 100 and closes the screen.
 */
package com.sydanex.tech.testbest.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.PaymentWaysAdapter;
import com.sydanex.tech.testbest.adapter.ProductAdapter;
import com.sydanex.tech.testbest.entity.OrderStatusEntiry;
import com.sydanex.tech.testbest.entity.PrePayOrderEntity;
import com.sydanex.tech.testbest.entity.ProduceEntity;
import com.sydanex.tech.testbest.presenter.ProductPresenter;
import com.sydanex.tech.testbest.presenter.QueryOrderStatusPresenter;
import com.sydanex.tech.testbest.view.IProductView;
import com.sydanex.tech.testbest.view.IQueryOrderView;

import java.util.HashMap;
import java.util.Map;

public class ProductActiivty extends BaseActivity<ProductPresenter> implements IProductView, View.OnClickListener {

    private ListView mListView;

    private ProductAdapter mAdapter;

    private PaymentWaysAdapter mPayWayAdapter;

    private ListView mPayWayList;

    private Button mPayButton;

    /**
     * Pre-order returned for the last pay request; it must be set before onResume queries the
     * order status.
     */
    private PrePayOrderEntity order;

    @Override
    public void initializeDatas(ProduceEntity data) {

    }

    @Override
    public void notifyDataChange() {

        // The payment-way list is hidden in initView and shown only once products arrive here.
        mPayWayList.setVisibility(View.VISIBLE);

        mAdapter.notifyDataSetChanged();

        // Passes -100, a value that no row position can have, so it matches no real row.
        mAdapter.setItemSelect(-100);

    }

    @Override
    public void onPreOrderBack(PrePayOrderEntity entity) {
        this.order = entity;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_payment_choice;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(100, null);
    }

    private TextView mTipTextView;

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mCenterTitle.setText(getText(R.string.payment_buy_title));
        mListView = (ListView) findViewById(R.id.payment_choice_layout_listview);
        mPayWayList = (ListView) findViewById(R.id.payment_choice_layout_listview_paymentways);
        mTipTextView = (TextView) findViewById(R.id.payment_choice_layout_toptext);

        mPayWayList.setVisibility(View.GONE);
        mAdapter = new ProductAdapter(ProductActiivty.this, mPresenter);
        mPayWayAdapter = new PaymentWaysAdapter(ProductActiivty.this);

        mPayWayList.setAdapter(mPayWayAdapter);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Marks the tapped row and logs its index, name and price to Flurry. These are
                // read from the presenter's list at the same position, so that list must line up
                // with the adapter's rows.
                mAdapter.setItemSelect(position);

                Map<String, String> map = new HashMap<String, String>();
                map.put("index", String.valueOf(position));
                map.put("product_name", mPresenter.getData().get(position).getName());
                map.put("price", String.valueOf(mPresenter.getData().get(position).getPrice()));

                FlurryAgent.logEvent("item_click_page_purchage_product_item", map);
            }
        });

        mPayWayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mPayWayAdapter.setSelection(position);
            }
        });


        // Picks the tip by balance: above 1 (for example 3) uses the plural string with the
        // balance, exactly 1 uses the singular string, and no account or a balance below 1 falls
        // back to the plain tips text.
        if( MyApplication.getApplication().getCurrentUser().getAccount() != null &&  MyApplication.getApplication().getCurrentUser().getAccount().getBalance() > 1) {

            mTipTextView.setText(String.format(getText(R.string.payment_buy_tips_has_balances).toString(), MyApplication.getApplication().getCurrentUser().getAccount().getBalance()));

        }else if(MyApplication.getApplication().getCurrentUser().getAccount() != null &&  MyApplication.getApplication().getCurrentUser().getAccount().getBalance() == 1) {

            mTipTextView.setText(String.format(getText(R.string.payment_buy_tips_has_balance).toString(), MyApplication.getApplication().getCurrentUser().getAccount().getBalance()));

        }else {

            mTipTextView.setText(R.string.payment_buy_tips);
        }

    }

    @Override
    protected void initPresenter() {
        // super runs first, and then this activity's own presenter replaces whatever mPresenter
        // holds.
        super.initPresenter();
        mPresenter = new ProductPresenter(this, this);
    }

    @Override
    protected void initData() {

        mPresenter.getProductData();

    }

    @Override
    protected void initListener() {

        findViewById(R.id.activity_payment_choice_paybutton).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_payment_choice_paybutton:

                // Nothing happens until a product is selected. A payment way must also be
                // selected, since its type is read without a check.
                if (mAdapter.getSelectProduct() != null) {

                    // Sends the product id, the value 1 and the payment way's type; the resulting
                    // pre-order comes back through onPreOrderBack.
                    mPresenter.requestPay(this, mAdapter.getSelectProduct().getId(), 1, mPayWayAdapter.getSelectEntity().getType());

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("product_name", mAdapter.getSelectProduct().getName());
                    map.put("price", String.valueOf(mAdapter.getSelectProduct().getPrice()));
                    FlurryAgent.logEvent("click_page_purchase_product_pay", map);

                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (MyApplication.getApplication().isPaySucess()) {

            // Cleared before querying, so later resumes do not query again.
            MyApplication.getApplication().setPaySucess(false);

            // Only initializeDatas does anything; the dialog, toast and loading callbacks are
            // empty, so the query shows no progress or errors.
            QueryOrderStatusPresenter pp = new QueryOrderStatusPresenter(this, new IQueryOrderView() {
                @Override
                public void showDialog(String title, String msg, String button1, String button2) {

                }

                @Override
                public void showToast(String msg) {

                }

                @Override
                public void initializeDatas(OrderStatusEntiry data) {

                    if (data != null && data.getOrder_detail() != null && data.getOrder_detail().getResult() != null) {

                        // Only COMPLETED acts, by returning result 100 to the caller and
                        // finishing. SUCCESS, FAIL, other values or missing details leave the
                        // screen open.
                        if (data.getOrder_detail().getResult().equals("COMPLETED")) {
                            // payment success

                            ProductActiivty.this.setResult(100);
                            ProductActiivty.this.finish();

                        } else if (data.getOrder_detail().getResult().equals("SUCCESS")) {

                        } else if (data.getOrder_detail().getResult().equals("FAIL")) {
                            // payment failed

                        }

                    }

                }

                @Override
                public void showLoading(String msg) {

                }

                @Override
                public void dismissLoading() {

                }
            });
            // Uses the id of the order saved by onPreOrderBack.
            pp.queryOrderStatus(order.getOrder_id());

        }

    }
}
