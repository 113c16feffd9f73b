/*
 * Loads the user's order history for a list screen. getOrder requests the orders for a user id,
 * hands the response to the view and appends its orders to mDatas, which getmDatas exposes for the
 * list. The list is never cleared, so repeated loads append. onDestroy leaves mView and mContext
 * in place.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.OrderHistoryEntiry;
import com.sydanex.tech.testbest.interactor.ProductOrderHistoryInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.view.IOrderHistoryView;

import java.util.ArrayList;

public class OrderHistoryPresenter implements IBasePresenter {
	private Context mContext;
	private IOrderHistoryView mView;
	private ProductOrderHistoryInteractor mInteractor;
	
	/**
	 * The same list object that getmDatas returns; it grows with each successful load.
	 */
	private ArrayList<OrderHistoryEntiry.Orders> mDatas=new ArrayList<OrderHistoryEntiry.Orders>();;
	
	public OrderHistoryPresenter(Context context, IOrderHistoryView iview){
		mContext=context;
		mView=iview;
		mInteractor = new ProductOrderHistoryInteractor();
		
	}
	@Override
	public void onDestroy() {
		
	}
	public void getOrder(String userid){
		mView.showLoading("");
		mInteractor.getOrderList(mContext, userid, 
				new RequestListener<OrderHistoryEntiry>(){
					@Override
					public void onSuccess(OrderHistoryEntiry data, Object tag) {
						super.onSuccess(data, tag);
						mView.dismissLoading();
						// A null response or a null order list only hides the loading indicator.
						if(data!=null&&data.getOrders()!=null){
							mView.initializeDatas(data);
							// Orders are appended after initializeDatas and before
							// notifyDataChange, so the refresh sees them.
							mDatas.addAll(data.getOrders());
							mView.notifyDataChange();
						}
				}
					
					@Override
					public void onError(TestBestException error, Object tag) {
						super.onError(error, tag);
						mView.dismissLoading();
						
						// Empty error text falls back to the generic network error string.
						String exception = error.getMessage();
						if (TextUtils.isEmpty(exception)) 
							exception = mContext.getString(R.string.net_work_error);
						mView.showDialog(null, exception, mContext.getString(R.string.dialog_btn_ok), null);
					}
				
		});
	}
	public ArrayList<OrderHistoryEntiry.Orders> getmDatas() {
		return mDatas;
	}
	

}
