/*
 * Lists study goals from the presenter, each row inflated from item_goal_study and rendered by
 * GoalStudyViewHoler. Besides the inherited whole-row item listener, the View.OnClickListener
 * given at construction is passed to every holder's render call.
 */
package com.sydanex.tech.testbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.viewholder.BaseViewHolder;
import com.sydanex.tech.testbest.adapter.viewholder.GoalStudyViewHoler;
import com.sydanex.tech.testbest.entity.StudyGoalEntity;
import com.sydanex.tech.testbest.presenter.MainPresenter;

public class MyGoalListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private MainPresenter presenter;
    private View.OnClickListener onClickListener;

    public MyGoalListAdapter(Context context, MainPresenter presenter, View.OnClickListener onClickListener) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.presenter = presenter;
        this.onClickListener = onClickListener;
    }


    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.item_goal_study, parent, false);
        GoalStudyViewHoler viewHolder = new GoalStudyViewHoler(context, itemView);
        return viewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        StudyGoalEntity goalStudyEntity = getItem(position);
        if (goalStudyEntity != null) {
            // The cast needs no type check because onCreateItemViewHolder creates only
            // GoalStudyViewHoler. A null entry skips render and leaves a recycled row showing its
            // old content.
            GoalStudyViewHoler viewHoler = (GoalStudyViewHoler) holder;
            viewHoler.render(goalStudyEntity, onClickListener);
        }

    }

    @Override
    public int getItemCount() {
        // Read from the presenter on each call, replacing the base class's count of zero.
        return presenter.getDatas().size();
    }

    public StudyGoalEntity getItem(int position) {
        return presenter.getItem(position);
    }
}
