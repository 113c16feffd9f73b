/*
 * Keeps a paged list of credit-usage records for a view, fetching one page at a time through the
 * interactor and appending each page to a list that the view reads through getmData and getItem. A
 * first load clears the list and restarts paging, while a load-more call moves on to the next
 * page. Each response sets the view's load-more footer by whether a full page of pageSize records
 * came back. Errors and null responses end the loading state and show a dialog with the message or
 * the generic network error text.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.CreditUseRecordEntity;
import com.sydanex.tech.testbest.interactor.CreditUseRecordInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.view.IPayUsingView;
import com.sydanex.tech.testbest.widget.loadmore.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：  积分使用记录列表获取处理
 */
public class CreditUseRecordPresenter implements IBasePresenter {

    private Context mContext;

    private IPayUsingView mView;

    private CreditUseRecordInteractor mInteractor;

    /**
     * One-based number of the last page requested; it is 0 only before the first request, because
     * every request increments it before use.
     */
    private int pageIndex = 0;

    /**
     * A page holding at least this many records may have another after it, and fewer means the end
     * was reached.
     */
    private int pageSize = 20;

    private List<CreditUseRecordEntity.Data> mData = new ArrayList<>();

    public CreditUseRecordPresenter(Context context, IPayUsingView view) {
        this.mContext = context;
        this.mView = view;

        mInteractor = new CreditUseRecordInteractor();
    }

    @Override
    public void onDestroy() {
        if(mView != null){
            mView = null;
        }
    }

    /**
     * 获取使用积分记录
     * 加入一个更新的参数可以支持加载和首次进入使用
     */
    public void getCreditUsingRecord(boolean isLoadMore) {
        mView.showLoading("");

        // A non-load-more call starts over: the list is emptied and paging restarts from zero.
        if(!isLoadMore){
            mView.showLoading("");

            mData.clear();
            pageIndex = 0;
        }
        // Incremented before the request, so a fresh load asks for page 1 and each load-more asks
        // for the next one; after two loads pageIndex is 2 and a third call requests page 3.
        pageIndex ++;

        mInteractor.getCreditUsingRecord(pageIndex, new RequestListener<CreditUseRecordEntity>() {
            @Override
            public void onSuccess(CreditUseRecordEntity data, Object tag) {
                super.onSuccess(data, tag);

                // After onDestroy the view is null, so a late response is dropped without touching
                // the list.
                if (mView == null) {
                    return;
                }
                mView.dismissLoading();

                if(data != null){
                    mData.addAll(data.getData());

                    // With pageSize 20, a page of 20 records keeps the footer in LOADING so
                    // another page can be requested, and a page of 7 hides it.
                    if(data.getData().size() >= pageSize){
                        mView.setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
                    }else{
                        mView.setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_HIDE);
                    }

                    mView.notifyDataSetChanged();
                }else{
                    // The counter is stepped back so the next load-more asks for the same page
                    // again.
                    pageIndex --;
                    // 获取记录错误的情况下
                    onReceiveError("");
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                super.onError(e, tag);

                if (mView != null) {
                    mView.dismissLoading();

                    String error = e.getMessage();
                    if (TextUtils.isEmpty(error)) {
                        error = mContext.getString(R.string.net_work_error);
                    }
                    mView.showDialog(null, error, mContext.getString(R.string.dialog_btn_ok), null);
                }
            }
        });
    }

    private void onReceiveError(String errorMsg){
        if (mView != null) {
            mView.dismissLoading();

            String error = errorMsg;
            if (TextUtils.isEmpty(error)) {
                error = mContext.getString(R.string.net_work_error);
            }

            mView.showDialog(null, error, mContext.getString(R.string.dialog_btn_ok), null);
        }
    }

    public List<CreditUseRecordEntity.Data> getmData() {
        return mData;
    }

    /**
     * Returns null rather than throwing for any position outside 0 to size-1, and for every
     * position when the list is empty.
     */
    public CreditUseRecordEntity.Data getItem(int position){

        int size = mData.size();

        if(size == 0 || position < 0 || position >= size){
            return null;
        }

        return mData.get(position);
    }
}
