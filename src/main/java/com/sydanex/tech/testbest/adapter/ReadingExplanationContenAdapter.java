/*
 * Lists the reading passage's paragraphs in explanation mode and appends one extra row at the end
 * that holds a question view supplied by the caller. Paragraph rows come from the
 * StudyReadingPresenter, as in the plain reading list. The final row has view type 1, is built
 * around the given mQuestionView instead of an inflated layout, and is bound through its holder's
 * rander call. getItemCount, getItemViewType and onBindItemViewHolder all rely on the last
 * position being that extra row.
 */
package com.sydanex.tech.testbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.viewholder.BaseViewHolder;
import com.sydanex.tech.testbest.adapter.viewholder.ReadingContentExplanationViewHolder;
import com.sydanex.tech.testbest.adapter.viewholder.ReadingExplanationAnswerHolder;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.presenter.StudyReadingPresenter;

public class ReadingExplanationContenAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private StudyReadingPresenter presenter;
    private View mQuestionView;

    /**
     * mQuestionView is wrapped as-is by the final row's holder, so the same View object is used
     * rather than one inflated per holder.
     */
    public ReadingExplanationContenAdapter(Context context, StudyReadingPresenter presenter, View mQuestionView) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.presenter = presenter;
        this.mQuestionView = mQuestionView;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        // Type 1 is only returned for the last position, so only one holder of this kind is
        // expected.
        if (viewType == 1) {
            viewHolder = new ReadingExplanationAnswerHolder(context,mQuestionView);
        } else {
            View itemView = layoutInflater.inflate(R.layout.item_reading_content_explanation_layout,
                    parent, false);
            viewHolder = new ReadingContentExplanationViewHolder(context, itemView);
        }
        return viewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder itemHolder, int position) {
        // With three paragraphs the count is 4, so position 3 takes this branch and positions 0 to
        // 2 map directly onto presenter items.
        if (position == getItemCount() - 1) {
            ReadingExplanationAnswerHolder holder = (ReadingExplanationAnswerHolder) itemHolder;
            holder.rander();
        } else {
            StudyReadingEntity.ContentPara contentPara = getItem(position);
            if (null != contentPara) {
                ReadingContentExplanationViewHolder holder = (ReadingContentExplanationViewHolder) itemHolder;
                holder.render(contentPara);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The +1 is the appended question row.
        return presenter.getDatas().size() + 1 ;
    }

    public StudyReadingEntity.ContentPara getItem(int position) {
        return presenter.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        // count is at least 1 because of the extra row, so with an empty presenter list position 0
        // is the question row.
        if (count > 0 && position == count - 1) {
            return 1;
        }

        return 0;
    }


}
