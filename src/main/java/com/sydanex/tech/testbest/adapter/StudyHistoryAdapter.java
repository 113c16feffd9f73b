/*
 * Shows the study history list with a load-more footer row, backed by the StudyHistoryPresenter's
 * data. It plugs into LoadMoreBaseAdapter by supplying item and footer holders and the code that
 * binds them. The footer's state is a LoadMoreRecyclerView.LoadMoreStatus obtained through
 * getFooter. Item clicks go to the inherited onItemClickListener, and footer clicks reach
 * onFooterViewClickListener through the footer holder's render call.
 */
package com.sydanex.tech.testbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.viewholder.BaseViewHolder;
import com.sydanex.tech.testbest.adapter.viewholder.LoadMoreViewHolder;
import com.sydanex.tech.testbest.adapter.viewholder.StudyHistoryViewHoler;
import com.sydanex.tech.testbest.entity.StudyHistoryEntity;
import com.sydanex.tech.testbest.presenter.StudyHistoryPresenter;
import com.sydanex.tech.testbest.widget.loadmore.LoadMoreBaseAdapter;
import com.sydanex.tech.testbest.widget.loadmore.LoadMoreRecyclerView;

public class StudyHistoryAdapter extends LoadMoreBaseAdapter<BaseViewHolder, LoadMoreRecyclerView.LoadMoreStatus> {

    private Context context;
    private LayoutInflater layoutInflater;
    private StudyHistoryPresenter presenter;

    public StudyHistoryAdapter(Context context,
                               StudyHistoryPresenter studyHistoryPresenter) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.presenter = studyHistoryPresenter;
    }


    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.item_study_history, parent, false);
        BaseViewHolder viewHolder = new StudyHistoryViewHoler(context, itemView);
        return viewHolder;
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer uses its own layout and holder type, separate from the history rows.
        View itemView = layoutInflater.inflate(R.layout.layout_load_more, parent, false);
        return new LoadMoreViewHolder(itemView, context);
    }

    @Override
    protected void onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        final StudyHistoryEntity studyEntity = getItem(position);
        // The type check keeps any other holder type from being cast; render is given null as its
        // second argument.
        if (holder instanceof StudyHistoryViewHoler) {
            ((StudyHistoryViewHoler) holder).render(studyEntity, null);
        }
        // A new listener is set on every bind. It reads getAdapterPosition at click time, so a row
        // that moves after binding reports its current position rather than the bound one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered, clicks are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreRecyclerView.LoadMoreStatus loadMoreStatus = getFooter();
            // When no footer status is set, the footer view is left unbound.
            if (loadMoreStatus != null) {
                LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
                viewHolder.render(loadMoreStatus, onFooterViewClickListener);
            }
        }

    }

    /**
     * Counts only the history rows; the footer is not included here.
     */
    @Override
    public int getAdapterItemCount() {
        return presenter.getDatas().size();
    }

    public StudyHistoryEntity getItem(int position) {
        return presenter.getItem(position);
    }


}
