/*
 * Draws a one-line progress bar whose percent label sits at the end of the reached part, with the
 * unreached part after it and an optional vertical marker on top. setMax, setProgress and
 * setStartLimit only store a value and call invalidate, so onDraw works out every position from
 * the fields on each draw. onMeasure makes the height the taller of the label and the bar, plus
 * padding. The constructor reads android:max before any setter can run, so a later setMax
 * overrides the layout value.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar: the reached part, a percent label (progress/max) and the remaining part. The
 * max is 100 unless set by setMax or by android:max in the layout. setStartLimit draws a marker
 * at an x position, e.g. a goal score.
 */
public class NumberProgressBar extends View {

    /**
     * Namespace used to read android:max straight from the AttributeSet without a styleable.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLimitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bar thickness and the gap on each side of the label, turned from 3dp and 4dp into pixels
     * once at construction.
     */
    private final float mBarHeight;
    private final float mTextOffset;
    private long mMax = 100;
    private long mProgress;
    private int mStartLimit;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        if (attrs != null) {
            // The default of 100 is kept when the layout has no android:max; the int is widened
            // into the long field.
            mMax = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
        }
        mBarHeight = 3 * density;
        mTextOffset = 4 * density;
        mReachedPaint.setColor(Color.rgb(0x6D, 0xB3, 0x00));
        mUnreachedPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        mTextPaint.setColor(Color.rgb(0x6D, 0xB3, 0x00));
        mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        mLimitPaint.setColor(Color.rgb(0x75, 0x75, 0x75));
        mLimitPaint.setStrokeWidth(2 * density);
    }

    public void setMax(long max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(long progress) {
        mProgress = progress;
        invalidate();
    }

    public long getMax() {
        return mMax;
    }

    public long getProgress() {
        return mProgress;
    }

    /**
     * x position in pixels of the marker, measured from the left edge of the bar; 0 hides it.
     */
    public void setStartLimit(int startLimit) {
        mStartLimit = startLimit;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rounded up so the full height from ascent to descent fits, descenders included.
        int textHeight = (int) Math.ceil(mTextPaint.descent() - mTextPaint.ascent());
        int height = Math.max(textHeight, (int) mBarHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Clamped into 0..max, so progress above max shows 100% and negative progress shows 0%.
        long progress = Math.max(0, Math.min(mProgress, mMax));
        // Integer division truncates: progress 2 of max 3 gives 200/3 = 66%. A max of 0 or less
        // shows 0% instead of dividing by zero.
        int percent = mMax > 0 ? (int) (progress * 100 / mMax) : 0;
        String text = percent + "%";
        float textWidth = mTextPaint.measureText(text);

        // The track minus the label and its two gaps is scaled by the percent. With left 0, right
        // 300, label 30 and gap 12, 50% gives 246 * 0.5 = 123. At 100%, reachedEnd plus gap, label
        // and gap lands exactly on right, so the unreached part is then skipped.
        float reachedEnd = left + (right - left - textWidth - mTextOffset * 2) * percent / 100f;
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
        }
        // At 0% nothing is drawn before the label, so it starts at the left edge with no leading
        // gap.
        float textStart = reachedEnd + (reachedEnd > left ? mTextOffset : 0);
        // Moving the baseline by half of (descent + ascent) centres the glyphs on centerY.
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
        }
        if (mStartLimit > 0) {
            // Measured from the left padding and held at the right end when the limit is wider
            // than the bar.
            float x = Math.min(left + mStartLimit, right);
            canvas.drawLine(x, getPaddingTop(), x, getHeight() - getPaddingBottom(), mLimitPaint);
        }
    }
}
