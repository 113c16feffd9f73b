/*
 * setViewPager reads the page count and current page once and adds a listener; after that only
 * onPageSelected changes the highlight, so a later change in the adapter's count is not shown
 * until setViewPager is called again. onMeasure and onDraw share one size formula: dot diameters
 * plus the gaps between dots, with the row centred.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots for a ViewPager: one dot per page, the current page's dot highlighted.
 */
public class CircleIndicator extends View {

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius 4 dp; spacing is the gap between the edges of neighbouring dots, 8 dp.
     */
    private final float mRadius;
    private final float mSpacing;
    /**
     * 0 until setViewPager runs, so the view then measures to its padding only and draws nothing.
     */
    private int mCount;
    private int mCurrent;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mSpacing = 8 * density;
        mNormalPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        mSelectedPaint.setColor(Color.rgb(0x6D, 0xB3, 0x00));
    }

    /**
     * Reads the page count from the pager's adapter, so call it after setAdapter. The pager's
     * other page listeners are kept.
     */
    public void setViewPager(ViewPager viewPager) {
        mCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        mCurrent = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A new layout is needed because the width depends on the count.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With density 2 and 3 pages, the radius is 8 and the spacing 16, so 3 * 16 + 2 * 16 = 80
        // px plus padding; max keeps a count of 0 from going negative.
        int width = (int) (mCount * mRadius * 2 + Math.max(0, mCount - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size within the parent's measure spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = mCount * mRadius * 2 + Math.max(0, mCount - 1) * mSpacing;
        // Centres the row on the full width, not the padded area: width 100 and total 80 put the
        // first centre at 10 + 8 = 18.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            // A current index outside 0..count-1 leaves every dot in the normal colour.
            canvas.drawCircle(x, y, mRadius, i == mCurrent ? mSelectedPaint : mNormalPaint);
            x += mRadius * 2 + mSpacing;
        }
    }
}
