/*
 * Each setter only stores its value and invalidates; all geometry is worked out in onDraw. The
 * ring is the largest square that fits the padded area, centred, and inset by half the wider
 * stroke so no stroke is cut at the edges. Both arcs share one oval, the finished arc is drawn
 * over the full unfinished ring, and progress above max is clamped to a full circle.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: the unfinished ring all round, and over it the finished arc for progress/max,
 * starting at twelve o'clock. A max of 0 draws no finished arc.
 */
public class CircleProgress extends View {

    private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * A max of 100 lets progress be given as a percentage without calling setMax.
     */
    private int mMax = 100;
    private int mProgress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes start at 3 dp.
        float defaultWidth = 3 * getResources().getDisplayMetrics().density;
        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mFinishedPaint.setColor(Color.rgb(0x6D, 0xB3, 0x00));
        mFinishedPaint.setStrokeWidth(defaultWidth);
        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        mUnfinishedPaint.setStrokeWidth(defaultWidth);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        mFinishedPaint.setColor(color);
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        mUnfinishedPaint.setColor(color);
        invalidate();
    }

    public void setFinishedStrokeWidth(float width) {
        mFinishedPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setUnfinishedStrokeWidth(float width) {
        mUnfinishedPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The wider stroke sets the inset, so both arcs fit in the same oval even when their
        // widths differ.
        float stroke = Math.max(mFinishedPaint.getStrokeWidth(), mUnfinishedPaint.getStrokeWidth());
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        // For a 200 by 100 view with no padding and a 6 px stroke: size 100, left (200 - 100) / 2
        // + 3 = 53, top 3, oval 53, 3, 147, 97.
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(mOval, 0, 360, false, mUnfinishedPaint);
        // Zero or negative progress, or a max of 0 or less, leaves only the unfinished ring.
        if (mMax > 0 && mProgress > 0) {
            // Progress 30 of 120 sweeps 90 degrees; 150 of 100 is clamped to 360.
            float sweep = 360f * Math.min(mProgress, mMax) / mMax;
            canvas.drawArc(mOval, -90, sweep, false, mFinishedPaint);
        }
    }
}
