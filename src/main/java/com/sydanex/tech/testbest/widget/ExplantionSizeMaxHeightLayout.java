/*
 * Lays out children as a LinearLayout whose height never exceeds a cap, which each constructor
 * sets to two fifths of the display height in pixels once the superclass is built. onMeasure
 * rewrites the parent's height spec against that cap before normal LinearLayout measurement, and
 * setMaxHeight can replace the cap afterwards.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 限制父布局大小，最大高度为屏幕高度的2/5
 */

public class ExplantionSizeMaxHeightLayout extends LinearLayout {



    /**
     * Height cap in pixels; every constructor overwrites the 1000 starting value.
     */
    private int mMaxHeight = 1000;

    public ExplantionSizeMaxHeightLayout(Context context) {
        super(context);
        setmMaxHeight(context);
    }

    public ExplantionSizeMaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setmMaxHeight(context);
    }

    public ExplantionSizeMaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setmMaxHeight(context);
    }

    public ExplantionSizeMaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setmMaxHeight(context);
    }

    private void setmMaxHeight(Context context) {
        // Integer arithmetic multiplies before dividing: a 1920 px tall display gives 1920 * 2 / 5
        // = 768, and 1921 gives 3842 / 5 = 768 because the remainder is dropped.
        mMaxHeight = context.getResources().getDisplayMetrics().heightPixels * 2 / 5;
    }


    /**
     * Caps the height offered to the children at mMaxHeight in every measure mode; an unspecified
     * height becomes at most mMaxHeight. A parent offering EXACTLY 1200 with a 768 cap measures at
     * exactly 768.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY && heightSize > mMaxHeight) {
            heightSize = mMaxHeight;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightMode = MeasureSpec.AT_MOST;
            heightSize = mMaxHeight;
        }
        if (heightMode == MeasureSpec.AT_MOST && heightSize > mMaxHeight) {
            heightSize = mMaxHeight;
        }
        int maxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, maxHeightMeasureSpec);
    }

    /**
     * Only stores the new cap. It takes effect at the next measure pass, and this method does not
     * request one.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }
}
