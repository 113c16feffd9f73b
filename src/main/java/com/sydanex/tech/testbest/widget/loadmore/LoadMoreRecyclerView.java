package com.sydanex.tech.testbest.widget.loadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView for paged lists. While the status is LOADING a footer row shows at the end; the
 * first time that row comes into view the OnLoadMoreListener is asked for the next page, once,
 * until the presenter reports the page with setLoadMoreStatus. LOADING_HIDE removes the footer
 * and so stops loading.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public enum LAOD_MORE_STATUS {
        LOADING, LOADING_HIDE
    }

    /**
     * Footer model handed to the adapter and to LoadMoreViewHolder.
     */
    public static class LoadMoreStatus {
        private LAOD_MORE_STATUS status;

        public LoadMoreStatus(LAOD_MORE_STATUS status) {
            this.status = status;
        }

        public LAOD_MORE_STATUS getStatus() {
            return status;
        }
    }

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    private LoadMoreBaseAdapter<?, LoadMoreStatus> mAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Until triggerLoadMore is called, a visible footer never calls the listener.
     */
    private boolean mLoadMoreEnabled;
    // true from a loadMore call until the next setLoadMoreStatus
    private boolean mLoading;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Turns load-more detection on; may be called before the adapter is set.
     */
    public void triggerLoadMore() {
        mLoadMoreEnabled = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // With any other adapter, mAdapter is null and the status methods do nothing.
        if (adapter instanceof LoadMoreBaseAdapter) {
            mAdapter = (LoadMoreBaseAdapter<?, LoadMoreStatus>) adapter;
            // This replaces any earlier hook on the adapter. If one adapter is set on two views,
            // only the last one loads.
            mAdapter.onFooterBound = new Runnable() {
                @Override
                public void run() {
                    onFooterShown();
                }
            };
        } else {
            mAdapter = null;
        }
    }

    /**
     * Called before notifyDataSetChanged with the state of the page just received.
     */
    public void setLoadMoreStatus(LAOD_MORE_STATUS status) {
        mLoading = false;
        if (mAdapter != null) {
            // Only LOADING keeps a footer; every other status removes it. No notify is sent here.
            mAdapter.setFooter(status == LAOD_MORE_STATUS.LOADING ? new LoadMoreStatus(status) : null);
        }
    }

    /**
     * Drops the footer and allows the next load to start again.
     */
    public void resetLoadmore() {
        mLoading = false;
        if (mAdapter != null) {
            mAdapter.setFooter(null);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onFooterShown() {
        // mLoading stops repeated footer binds from asking for the same page twice.
        if (!mLoadMoreEnabled || mLoading || mOnLoadMoreListener == null || mAdapter == null) {
            return;
        }
        mLoading = true;
        // The count is read now, before posting, and is passed as both arguments.
        final int itemsCount = mAdapter.getAdapterItemCount();
        // Posted, because the footer is bound during layout and the listener starts a request.
        post(new Runnable() {
            @Override
            public void run() {
                // This is checked again because the listener may be cleared before the posted task
                // runs.
                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.loadMore(itemsCount, itemsCount);
                }
            }
        });
    }
}
