/*
 * Shows a list of StudyEntity items, each inflated from item_graded_questions and rendered by
 * GradedReadingListeningViewHoler. Row clicks are reported through the inherited item listener.
 * The adapter keeps the list reference passed to the constructor, so changes made to that list
 * appear once the view is notified.
 */
package com.sydanex.tech.testbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.viewholder.BaseViewHolder;
import com.sydanex.tech.testbest.adapter.viewholder.GradedReadingListeningViewHoler;
import com.sydanex.tech.testbest.entity.StudyEntity;

import java.util.ArrayList;
import java.util.List;

public class GradedReadingListeningAdapter extends com.sydanex.tech.testbest.adapter.BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * The constructor replaces this initial empty list with its argument, which therefore must not
     * be null, since getItemCount calls size on it.
     */
    private List<? extends StudyEntity> mListEntity = new ArrayList<>();

    public GradedReadingListeningAdapter(Context context, List<StudyEntity> mList) {
        super();
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        mListEntity = mList;
    }


    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.item_graded_questions, parent, false);
        BaseViewHolder viewHolder = new GradedReadingListeningViewHoler(context, itemView);
        return viewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        StudyEntity entity = getItem(position);
        if (entity != null && holder instanceof GradedReadingListeningViewHoler) {
            GradedReadingListeningViewHoler viewHoler = (GradedReadingListeningViewHoler) holder;
            viewHoler.render(entity);
        }
    }

    @Override
    public int getItemCount() {
        return mListEntity.size();
    }

    public StudyEntity getItem(int position) {
        // Indexes the list directly, so a position outside 0 to size minus 1 throws
        // IndexOutOfBoundsException.
        return mListEntity.get(position);
    }


}
