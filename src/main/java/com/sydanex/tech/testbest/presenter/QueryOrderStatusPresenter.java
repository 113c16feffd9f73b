/*
 * Looks up one order's status by id and passes the result to an order view, with a loading
 * indicator around the request. queryOrderStatus starts the interactor call. Its anonymous
 * listener closes the indicator, then either fills the view or shows an error dialog.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.OrderStatusEntiry;
import com.sydanex.tech.testbest.interactor.QueryOrderStatusInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.view.IQueryOrderView;

public class QueryOrderStatusPresenter implements IBasePresenter {

    private QueryOrderStatusInteractor mInteractor;
    private Context mContext;
    private IQueryOrderView mView;

    public QueryOrderStatusPresenter(Context context, IQueryOrderView iQueryOrderView) {
        mContext = context;
        mInteractor = new QueryOrderStatusInteractor();
        mView = iQueryOrderView;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * The loading indicator is shown before the request so both callbacks can dismiss it. A null
     * result closes the indicator without filling the view.
     */
    public void queryOrderStatus(String orderid) {
        mView.showLoading("");
        mInteractor.QueryOrderByOrderId(orderid, new RequestListener<OrderStatusEntiry>() {
            @Override
            public void onSuccess(OrderStatusEntiry data, Object tag) {
                super.onSuccess(data, tag);
                mView.dismissLoading();
                if (data != null) {
                    mView.initializeDatas(data);
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                super.onError(e, tag);
                mView.dismissLoading();
                String message = e.getMessage();
                // An exception with no message falls back to the generic network-error string, so
                // the dialog text is never empty.
                if (TextUtils.isEmpty(message)) {
                    message = mContext.getString(R.string.net_work_error);
                }
                mView.showDialog(null, message, mContext.getString(R.string.dialog_btn_ok), null);
            }
        });
    }
}
