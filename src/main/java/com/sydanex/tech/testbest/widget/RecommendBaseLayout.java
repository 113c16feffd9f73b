/*
 * Abstract FrameLayout base for recommendation views. The constructors only forward to
 * FrameLayout, and each subclass fills itself through setAdvertData.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class RecommendBaseLayout extends FrameLayout {

    public RecommendBaseLayout(Context context) {
        super(context);
    }

    public RecommendBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecommendBaseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Takes a plain Object, so each subclass must cast it to the entity type it expects.
     */
    public abstract void setAdvertData(Object recommend);
}
