/*
 * Holds no views of its own; the constructor only calls the base class and rander does nothing.
 */
package com.sydanex.tech.testbest.adapter.viewholder;

import android.content.Context;
import android.view.View;

public class ReadingExplanationAnswerHolder extends BaseViewHolder {

    public ReadingExplanationAnswerHolder(Context context, View view) {
        super(context, view);
    }

    public void rander() {

    }

}
