package com.sydanex.tech.testbest.widget.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter with an optional footer row after the items. LoadMoreRecyclerView sets the footer model
 * F; while it is null no footer row exists. Subclasses attach their own row click listeners.
 */
public abstract class LoadMoreBaseAdapter<VH extends RecyclerView.ViewHolder, F> extends RecyclerView.Adapter<VH> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    private F mFooter;

    /**
     * Told by onBindViewHolder each time the footer row is bound, i.e. the end of the list shows.
     */
    Runnable onFooterBound;

    protected View.OnClickListener onFooterViewClickListener;

    protected OnItemClickListener onItemClickListener;

    public LoadMoreBaseAdapter() {
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int position);

    protected abstract VH onCreateFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindFooterViewHolder(VH holder, int position);

    public abstract int getAdapterItemCount();

    protected F getFooter() {
        return mFooter;
    }

    /**
     * Only this package changes the footer, and this does not notify. The caller must call
     * notifyDataSetChanged for the row to appear or go.
     */
    void setFooter(F footer) {
        mFooter = footer;
    }

    @Override
    public int getItemCount() {
        // The footer adds exactly one row after the items.
        return getAdapterItemCount() + (mFooter != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer's position equals the item count, so it is always the last row.
        if (mFooter != null && position == getAdapterItemCount()) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            onBindFooterViewHolder(holder, position);
            // This runs on every bind of the footer, including rebinds, so the receiver must
            // ignore repeats.
            if (onFooterBound != null) {
                onFooterBound.run();
            }
        } else {
            onBindItemViewHolder(holder, position);
        }
    }
}
