/*
 * LinearLayout whose measured height is capped at a fixed 1000 px unless setMaxHeight changes it.
 * onMeasure rewrites the parent's height spec against that cap before normal LinearLayout
 * measurement.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SizeMaxHeightLayout extends LinearLayout {



    /**
     * Cap in pixels; no constructor changes it.
     */
    private int mMaxHeight = 1000;

    public SizeMaxHeightLayout(Context context) {
        super(context);
    }

    public SizeMaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeMaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SizeMaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * The cap applies in every measure mode, so an EXACTLY 1500 parent spec becomes EXACTLY 1000
     * and an unspecified one AT_MOST 1000.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An EXACTLY spec at or below the cap passes unchanged, so EXACTLY 800 stays EXACTLY 800.
        if (heightMode == MeasureSpec.EXACTLY && heightSize > mMaxHeight) {
            heightSize = mMaxHeight;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightMode = MeasureSpec.AT_MOST;
            heightSize = mMaxHeight;
        }
        // Clamps AT_MOST 1200 to AT_MOST 1000. After the UNSPECIFIED branch the size already
        // equals the cap.
        if (heightMode == MeasureSpec.AT_MOST && heightSize > mMaxHeight) {
            heightSize = mMaxHeight;
        }
        int maxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, maxHeightMeasureSpec);
    }

    /**
     * Only stores the cap; no new layout pass is requested here.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }
}
