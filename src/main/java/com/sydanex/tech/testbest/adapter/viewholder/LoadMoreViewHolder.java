/*
 * Shows the footer row of a paged list only while the list's load-more status is LOADING. In that
 * case the spinner, the loading text and the click listener are set on the row; in every other
 * case the row is collapsed and has no listener.
 */
package com.sydanex.tech.testbest.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.widget.loadmore.LoadMoreRecyclerView;

/**
 * Footer row of the paged lists (layout_load_more): a spinner and a text while the next page is
 * loading, collapsed otherwise.
 */
public class LoadMoreViewHolder extends BaseViewHolder {

    private ProgressBar mProgressBar;
    private TextView mText;

    public LoadMoreViewHolder(View itemView, Context context) {
        super(context, itemView);
        mProgressBar = (ProgressBar) itemView.findViewById(R.id.load_more_progress);
        mText = (TextView) itemView.findViewById(R.id.load_more_text);
    }

    public void render(LoadMoreRecyclerView.LoadMoreStatus status, View.OnClickListener onClickListener) {
        // A null status counts as not loading, so the footer collapses before any child view is
        // touched, and a listener set by an earlier loading render is removed.
        if (status == null || status.getStatus() != LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING) {
            itemView.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mText.setText(R.string.load_more_loading);
        itemView.setOnClickListener(onClickListener);
    }
}
