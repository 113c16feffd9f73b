package com.sydanex.tech.testbest.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;

/**
 * Header row holder that finds its text view at construction; render changes nothing, so the row
 * shows whatever the inflated layout holds.
 */
public class GradedQuestionsHeadViewHoler extends BaseViewHolder {

    /**
     * Looked up but never written here.
     */
    private TextView mText;
    public GradedQuestionsHeadViewHoler(Context context, View view) {
        super(context,view);
        mText = (TextView) view.findViewById(R.id.item_graded_questions_head_text);
    }

    public void render() {

    }
}
