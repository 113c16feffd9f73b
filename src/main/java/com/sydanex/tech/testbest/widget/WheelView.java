/*
 * Picker that draws the items around the selected index, centred, with two lines framing the
 * middle row. Its state is the list, the selected index and mOffset, the pixel shift of all rows
 * during a drag. onTouchEvent turns drag distance into index steps and keeps mOffset within half a
 * row either way; onDraw paints from those fields. selecting fires during a drag each time the
 * index changes. setData keeps the old index when the new list still has it.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items with the selected item in the middle. Dragging moves the
 * selection item by item; a tap on an item above or below selects it. OnSelectListener.endSelect
 * fires only when the user lets go; setData and setDefault never fire it.
 */
public class WheelView extends View {

    /**
     * Rows counted for the measured height; onDraw paints one extra row above and below so rows
     * sliding in during a drag are not cut off.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> mData = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height in pixels (40dp). Measuring, drawing and the drag-to-index steps all use it.
     */
    private final float mItemHeight;
    private final int mTouchSlop;
    /**
     * Index into mData; setData and the touch code keep it in range, and it is 0 when the list is
     * empty.
     */
    private int mSelected;
    // drag distance not yet turned into whole items
    private float mOffset;
    /**
     * Y of ACTION_DOWN, compared on release to tell a tap from a drag.
     */
    private float mDownY;
    /**
     * Y of the previous event, so each ACTION_MOVE adds only its own delta to mOffset.
     */
    private float mLastY;
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        mItemHeight = 40 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setColor(Color.rgb(0x9E, 0x9E, 0x9E));
        mTextPaint.setTextSize(15 * scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(Color.rgb(0x21, 0x21, 0x21));
        mSelectedPaint.setTextSize(18 * scaledDensity);
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.rgb(0x6D, 0xB3, 0x00));
        mLinePaint.setStrokeWidth(density);
    }

    public void setData(List<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // An empty list gives min(x, -1) = -1, which max lifts to 0; getSelectedText guards that
        // case with isEmpty.
        mSelected = Math.max(0, Math.min(mSelected, mData.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        // Out-of-range indexes are ignored and the selection stays as it was.
        if (index >= 0 && index < mData.size()) {
            mSelected = index;
            mOffset = 0;
            invalidate();
        }
    }

    public int getListSize() {
        return mData.size();
    }

    public String getSelectedText() {
        return mData.isEmpty() ? "" : mData.get(mSelected);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows high: at density 2 that is 80 px * 5 = 400 px plus padding.
        int height = (int) (mItemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // 5 / 2 + 1 = 3, so rows -3..3 are drawn: seven in all, of which the outer two show only
        // while shifted.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            // mOffset moves every row together, so text follows the finger smoothly between index
            // steps.
            float itemCenter = centerY + i * mItemHeight + mOffset;
            Paint paint = i == 0 ? mSelectedPaint : mTextPaint;
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(mData.get(index), centerX, baseline, paint);
        }
        // The two lines sit half a row above and below the centre, framing the selected row.
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the view declines the gesture, leaving it to other views.
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastY = mDownY;
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Saved so selecting fires only when the index actually changes.
                int before = mSelected;
                // Dragging down shows earlier items, dragging up later ones.
                while (mOffset > mItemHeight / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= mItemHeight;
                }
                // Several steps can happen in one move. With 80 px rows and mOffset -130: one step
                // gives -50, a second gives 30, and the loop stops.
                while (mOffset < -mItemHeight / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += mItemHeight;
                }
                // At the first or last item the loops stop early, so the offset is held to half a
                // row and the rows cannot be dragged further.
                mOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mOffset));
                if (before != mSelected && mOnSelectListener != null) {
                    mOnSelectListener.selecting(mSelected, getSelectedText());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A move shorter than the touch slop counts as a tap. step is the tapped row
                // relative to the centre: with height 400 and 80 px rows, a tap at y 330 gives
                // round(1.625) = 2 rows down.
                if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    int step = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    mSelected = Math.max(0, Math.min(mData.size() - 1, mSelected + step));
                    performClick();
                }
                // Dropping the offset snaps the selected row into the middle slot.
                mOffset = 0;
                invalidate();
                // Fires on every release, even when the index did not change.
                if (mOnSelectListener != null) {
                    mOnSelectListener.endSelect(mSelected, getSelectedText());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel snaps back without endSelect; any index steps already made by the drag
                // remain.
                mOffset = 0;
                invalidate();
                return true;
        }
        // Other actions, such as extra pointers, go to the default View handling.
        return super.onTouchEvent(event);
    }
}
