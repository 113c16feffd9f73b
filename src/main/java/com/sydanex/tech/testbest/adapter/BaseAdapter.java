/*
 * Routes RecyclerView's create and bind callbacks to the abstract onCreateItemViewHolder and
 * onBindItemViewHolder that subclasses implement. After each bind it wires the whole row to one
 * shared OnItemClickListener. Subclasses must override getItemCount, because the default here
 * reports no rows.
 */
package com.sydanex.tech.testbest.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sydanex.tech.testbest.adapter.viewholder.BaseViewHolder;

public abstract class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    protected abstract void onBindItemViewHolder(BaseViewHolder holder, int position);

    public abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
        // Set after the subclass bind, so it replaces any click listener the subclass put on
        // itemView. The position is read at click time through getAdapterPosition, so a row
        // shifted by later inserts still reports its current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
