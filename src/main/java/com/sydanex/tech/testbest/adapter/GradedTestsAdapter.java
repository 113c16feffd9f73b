/*
 * Lists graded tests. Each row is inflated from item_graded_tests, wrapped in a
 * GradedTestsViewHoler and filled from the presenter's entry at that position. Clicks are reported
 * through the inherited item listener, and both the count and the items come from the presenter on
 * each call.
 */
package com.sydanex.tech.testbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.viewholder.BaseViewHolder;
import com.sydanex.tech.testbest.adapter.viewholder.GradedTestsViewHoler;
import com.sydanex.tech.testbest.entity.GradedTestsEntity;
import com.sydanex.tech.testbest.presenter.GradedTestsPresenter;

public class GradedTestsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private GradedTestsPresenter presenter;

    public GradedTestsAdapter(Context context, GradedTestsPresenter presenter) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        View itemView = layoutInflater.inflate(R.layout.item_graded_tests, parent, false);
        BaseViewHolder viewHolder = new GradedTestsViewHoler(context, itemView);
        return viewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        GradedTestsEntity.TestGrade entity = getItem(position);
        // The cast needs no type check because onCreateItemViewHolder creates only
        // GradedTestsViewHoler. A null entry skips rendering, leaving a recycled row with its
        // previous content.
        if (entity != null) {
            GradedTestsViewHoler viewHoler = (GradedTestsViewHoler) holder;
            viewHoler.render(entity);
        }

    }

    @Override
    public int getItemCount() {
        return presenter.getDatas().size();
    }

    public GradedTestsEntity.TestGrade getItem(int position) {
        return presenter.getItem(position);
    }
}
