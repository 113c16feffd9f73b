/*
 * Loads purchasable products for the view and starts payment requests. getProductData fetches the
 * products and appends them to mData. requestPay asks the interactor for a pre-pay order and hands
 * it to onPreOrderBack. mData is shared with the view through getData and is only appended to, so
 * it grows on each load. onDestroy leaves all references in place.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.PrePayOrderEntity;
import com.sydanex.tech.testbest.entity.ProduceEntity;
import com.sydanex.tech.testbest.interactor.ProductInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.view.IProductView;

import java.util.ArrayList;
import java.util.List;

public class ProductPresenter implements IBasePresenter {
	private IProductView mView;
	private Context mContext;
	private List<ProduceEntity.Products> mData=new ArrayList<>();;

	private ProductInteractor mInteractor;
	
	public ProductPresenter(Context context, IProductView iView){
		mView=iView;
		mContext=context;
		mInteractor = new ProductInteractor();
		
	}
	@Override
	public void onDestroy() {

	}
	
	
	public List<ProduceEntity.Products> getData() {
		return mData;
	}


	public void getProductData() {
		mView.showLoading("");
		// The view is refreshed before the request, while mData still holds whatever earlier loads
		// added.
		mView.notifyDataChange();
		mInteractor.requestPaymentData(new RequestListener<ProduceEntity>() {

			@Override
			public void onSuccess(ProduceEntity data, Object tag) {
				super.onSuccess(data, tag);
				if (mView != null) {
					mView.dismissLoading();
					// initializeDatas gets any non-null response; the product list is appended
					// only when it is present.
					if (data != null) {
						mView.initializeDatas(data);
						if(data!=null&&data.getProducts()!=null){
							mData.addAll(data.getProducts());
							mView.notifyDataChange();
						}
					}
				}
			}
			@Override
			public void onError(TestBestException error, Object tag) {
				super.onError(error, tag);
				mView.dismissLoading();
				if (mView != null) {
					// Empty error text falls back to the generic network error string.
					String exception = error.getMessage();
					if (TextUtils.isEmpty(exception)) 
						exception = mContext.getString(R.string.net_work_error);
					mView.showDialog(null, exception, mContext.getString(R.string.dialog_btn_ok), null);
				}
			}
		});
	}
	
	
	public void requestPay(Context context,int productid,int quantity,int paytype){
		// The passed context, not mContext, goes to the interactor; only success is handled here,
		// and failures go to the listener's default handling.
		mInteractor.WeixinPay(context,productid,quantity,paytype, new RequestListener<PrePayOrderEntity>() {
			
			@Override
			public void onSuccess(PrePayOrderEntity data, Object tag) {
				super.onSuccess(data, tag);
				// Hands the pre-pay order straight to the view.
				mView.onPreOrderBack(data);
					
			}
		});
	}
	
	
	
	

}
