package com.sydanex.tech.testbest.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of every row holder: keeps the context, which subclasses already read in their own
 * constructors. Each subclass defines its own render method.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;

    /**
     * The context is stored before any subclass constructor body runs, so subclasses can already
     * use mContext there.
     */
    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }
}
