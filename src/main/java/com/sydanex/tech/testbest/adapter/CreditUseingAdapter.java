/*
 * Shows credit-use records in a load-more list. Each record row is built from item_using_record
 * and filled by CreditUsingHolder, and the footer uses layout_load_more and LoadMoreViewHolder.
 * The row data is not held here: both the count and each item are read from the presenter. The
 * presenter's list must therefore be updated before the view is refreshed.
 */
package com.sydanex.tech.testbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.viewholder.BaseViewHolder;
import com.sydanex.tech.testbest.adapter.viewholder.CreditUsingHolder;
import com.sydanex.tech.testbest.adapter.viewholder.LoadMoreViewHolder;
import com.sydanex.tech.testbest.entity.CreditUseRecordEntity;
import com.sydanex.tech.testbest.presenter.CreditUseRecordPresenter;
import com.sydanex.tech.testbest.widget.loadmore.LoadMoreBaseAdapter;
import com.sydanex.tech.testbest.widget.loadmore.LoadMoreRecyclerView;

public class CreditUseingAdapter extends LoadMoreBaseAdapter<BaseViewHolder, LoadMoreRecyclerView.LoadMoreStatus> {

    private Context context;
    private LayoutInflater layoutInflater;
    private CreditUseRecordPresenter mPresenter;

    public CreditUseingAdapter(Context context, CreditUseRecordPresenter presenter) {
        super();
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        mPresenter = presenter;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.item_using_record, parent, false);
        BaseViewHolder viewHolder = new CreditUsingHolder(context, itemView);
        return viewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        // Fetched before the type check, so the presenter is asked for this position even when the
        // holder is not a CreditUsingHolder.
        CreditUseRecordEntity.Data entity = getItem(position);
        if (holder instanceof CreditUsingHolder) {
            CreditUsingHolder viewHoler = (CreditUsingHolder) holder;
            viewHoler.render(entity);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only the records and reads getmData on each call, so it reflects whatever list
        // the presenter holds at that moment.
        return mPresenter.getmData().size();
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            // With no status set, the footer holder is left unbound and keeps whatever it showed
            // before.
            LoadMoreRecyclerView.LoadMoreStatus loadMoreStatus = getFooter();
            if (loadMoreStatus != null) {
                LoadMoreViewHolder moreViewHolder = (LoadMoreViewHolder) holder;
                // Passes the inherited footer click listener through, so the footer holder gets it
                // together with the current status.
                moreViewHolder.render(loadMoreStatus, onFooterViewClickListener);
            }
        }
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.layout_load_more, parent, false);
        return new LoadMoreViewHolder(itemView, context);
    }

    /**
     * Only delegates to the presenter; both binding and external callers see the same entry the
     * presenter returns for that index.
     */
    public CreditUseRecordEntity.Data getItem(int position) {
        return mPresenter.getItem(position);
    }


}
