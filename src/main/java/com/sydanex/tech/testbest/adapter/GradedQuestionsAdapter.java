/*
 * Lists graded questions with two row kinds: entries whose type is 0 become head rows built from
 * item_graded_questions_text, and the rest become question rows built from item_graded_questions.
 * getItemViewType picks the kind from the presenter's entry, and onCreateItemViewHolder inflates
 * the matching layout. Only question rows are rendered from their entry, and row clicks go through
 * the inherited item listener.
 */
package com.sydanex.tech.testbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.viewholder.BaseViewHolder;
import com.sydanex.tech.testbest.adapter.viewholder.GradedQuestionsHeadViewHoler;
import com.sydanex.tech.testbest.adapter.viewholder.GradedQuestionsViewHoler;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.presenter.GradedQuestionsPresenter;

public class GradedQuestionsAdapter extends com.sydanex.tech.testbest.adapter.BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private GradedQuestionsPresenter presenter;

    public GradedQuestionsAdapter(Context context, GradedQuestionsPresenter presenter) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    /**
     * Values returned by getItemViewType and matched in onCreateItemViewHolder; a null entry
     * yields -1, which matches neither, so no holder is built for it.
     */
    public static final int VIEW_TYPE_HEAD = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        View itemView = null;
        if (viewType == VIEW_TYPE_HEAD) {
            itemView = layoutInflater.inflate(R.layout.item_graded_questions_text, parent, false);
            viewHolder = new GradedQuestionsHeadViewHoler(context, itemView);
        } else if (viewType == VIEW_TYPE_ITEM) {
            itemView = layoutInflater.inflate(R.layout.item_graded_questions, parent, false);
            viewHolder = new GradedQuestionsViewHoler(context, itemView);
        }

        return viewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        GradedQuestionsEntity.QuestionGrade entity = getItem(position);

        // Head rows fail the instanceof check, so they keep the content of their inflated layout
        // and are not rendered from the entry.
        if (entity != null && holder instanceof GradedQuestionsViewHoler) {
            GradedQuestionsViewHoler viewHoler = (GradedQuestionsViewHoler) holder;
            viewHoler.render(entity);
        }

    }

    @Override
    public int getItemCount() {
        // Replaces the base count of zero with the size of the presenter's list, read on each
        // call.
        return presenter.getDatas().size();
    }

    public GradedQuestionsEntity.QuestionGrade getItem(int position) {
        return presenter.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        GradedQuestionsEntity.QuestionGrade entity = getItem(position);
        // entries of type 0 are section heads
        return entity != null ? entity.getType() == 0 ?
                VIEW_TYPE_HEAD : VIEW_TYPE_ITEM : -1;
    }
}
