/*
 * Shows the paragraphs of a reading passage as a list. The adapter keeps no data of its own: the
 * row count and each paragraph are read from the StudyReadingPresenter whenever the list asks.
 * Each row inflates item_reading_content_layout and hands it to a ReadingContentViewHolder, which
 * renders one ContentPara.
 */
package com.sydanex.tech.testbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.viewholder.BaseViewHolder;
import com.sydanex.tech.testbest.adapter.viewholder.ReadingContentViewHolder;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.presenter.StudyReadingPresenter;

public class ReadingContenAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private StudyReadingPresenter presenter;

    public ReadingContenAdapter(Context context, StudyReadingPresenter presenter) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it, because the recycler view attaches rows itself.
        View itemView = layoutInflater.inflate(R.layout.item_reading_content_layout,
                parent, false);
        ReadingContentViewHolder viewHolder = new ReadingContentViewHolder(context, itemView);
        return viewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder itemHolder, int position) {
        StudyReadingEntity.ContentPara contentPara = getItem(position);
        // A null paragraph is skipped, so a recycled holder keeps whatever it last rendered.
        if (null != contentPara) {
            ReadingContentViewHolder holder = (ReadingContentViewHolder) itemHolder;
            holder.render(contentPara);
        }
    }

    @Override
    public int getItemCount() {
        // The size is read from the presenter on every call, so the adapter has to be notified
        // after the presenter's list changes.
        return presenter.getDatas().size();
    }

    /**
     * Positions map one to one onto the presenter's items.
     */
    public StudyReadingEntity.ContentPara getItem(int position) {
        return presenter.getItem(position);
    }

}
