/*
 * Shows a ring progress indicator with a numerator and denominator drawn over it, all taken from
 * layout_circle_percentage. init inflates that layout into this FrameLayout and reads the
 * PercentageLayout attributes: stroke colors and widths, text colors and sizes, and the divider
 * color. It pushes these into the CircleProgress, the two TextViews and the divider view.
 * setProgress then updates the ring and both numbers together.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;

/**
 * 自定义圆形百分比控件
 */

public class PercentageLayout extends FrameLayout {

    /**
     * Ring view from the inflated layout; setProgress sets its max and progress.
     */
    private CircleProgress mCircleProgress;
    /**
     * Attribute values copied in init; this class does not read them again after init.
     */
    private int finishedStrokeColor;
    private int unfinishedStrokeColor;
    private float finishedStrokeWidth;
    private float unfinishedStrokeWidth;
    private TextView mNumerator;
    private TextView mDenominator;
    private View mLine;
    private int numeratorColor;
    private int denominatorColor;
    private float numeratorTextSize;
    private float denominatorTextSize;
    private int lineColor;

    public PercentageLayout(Context context) {
        this(context, null);
    }

    public PercentageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflation must come before the findViewById calls below, which would otherwise return
        // null.
        inflate(context, R.layout.layout_circle_percentage, this);
        // Dimensions come back in pixels, which is why the text sizes are applied with
        // COMPLEX_UNIT_PX.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PercentageLayout, defStyleAttr, 0);
        // A missing color defaults to 0, which is fully transparent, and a missing width to 0 px.
        finishedStrokeColor = a.getColor(R.styleable.PercentageLayout_pl2_finishedColor, 0);
        unfinishedStrokeColor = a.getColor(R.styleable.PercentageLayout_pl1_unfinishedColor, 0);
        finishedStrokeWidth = a.getDimension(R.styleable.PercentageLayout_pl3_finishedWidth, 0f);
        unfinishedStrokeWidth = a.getDimension(R.styleable.PercentageLayout_pl4_unfinishedWidth, 0f);

        numeratorColor = a.getColor(R.styleable.PercentageLayout_pl5_numeratorColor, 0);
        denominatorColor = a.getColor(R.styleable.PercentageLayout_pl6_denominatorColor, 0);
        numeratorTextSize = a.getDimension(R.styleable.PercentageLayout_pl8_numeratorSize, 0f);
        denominatorTextSize = a.getDimension(R.styleable.PercentageLayout_pl9_denominatorSize, 0f);
        lineColor = a.getColor(R.styleable.PercentageLayout_pl7_lineColor, 0);
        a.recycle();

        // The casts assume the inflated layout holds a CircleProgress and TextViews under these
        // ids.
        mCircleProgress = (CircleProgress) findViewById(R.id.circle_progress);
        mCircleProgress.setFinishedStrokeColor(finishedStrokeColor);
        mCircleProgress.setUnfinishedStrokeColor(unfinishedStrokeColor);
        mCircleProgress.setFinishedStrokeWidth(finishedStrokeWidth);
        mCircleProgress.setUnfinishedStrokeWidth(unfinishedStrokeWidth);
        mNumerator = (TextView) findViewById(R.id.numerator);
        mNumerator.setTextColor(numeratorColor);
        mNumerator.setTextSize(TypedValue.COMPLEX_UNIT_PX, numeratorTextSize);
        mLine = findViewById(R.id.line);
        mLine.setBackgroundColor(lineColor);
        mDenominator = (TextView) findViewById(R.id.denominator);
        mDenominator.setTextColor(denominatorColor);
        mDenominator.setTextSize(TypedValue.COMPLEX_UNIT_PX, denominatorTextSize);
    }

    /**
     * Both texts show the raw integers, so setProgress(3, 10) shows 3 over 10. Nothing here checks
     * that progress lies within 0..max.
     */
    public void setProgress(int progress, int max) {
        mCircleProgress.setMax(max);
        mCircleProgress.setProgress(progress);
        mNumerator.setText("" + progress);
        mDenominator.setText("" + max);
    }

}
