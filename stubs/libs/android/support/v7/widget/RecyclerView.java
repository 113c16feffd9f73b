// Stand-in for android.support.v7.widget.RecyclerView (Android Support Library v7): a vertical
// list. The rows are its direct children in adapter order (getChildAt(i) is row i once bound).
// Rows are made and bound lazily, during layout and scrolling, until the visible height is
// filled (all of them when the height is unbounded, e.g. inside a ScrollView), so rows further
// down are bound only when scrolled to. notifyDataSetChanged binds the shown rows again at once
// (holders are reused by view type). Scrolling: a vertical drag, scrollBy/scrollTo, or
// scrollToPosition/smoothScrollToPosition (applied on the next layout pass, no animation).
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    static final int INVALID_OFFSET = Integer.MIN_VALUE;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final ArrayList<ItemDecoration> mDecorations = new ArrayList<>();
    // holders of the rows made so far: index == adapter position
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    /**
     * No size limit applies here; the library's recycled view pool keeps at most five holders per
     * view type by default.
     */
    private final ArrayList<ViewHolder> mRecycled = new ArrayList<>();
    private int mWidthSpec = -1;
    private int mHeightSpec;
    private int mContentHeight;
    private int mPendingPosition = NO_POSITION;
    private int mPendingOffset;
    private final int mTouchSlop;
    private float mDownY, mLastY;
    private boolean mDragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Null is not handled here and nothing checks whether the layout manager already serves
     * another list; the library allows null and throws IllegalArgumentException for a layout
     * manager that is already attached.
     */
    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        layout.mRecyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        mHolders.clear();
        mRecycled.clear();
        removeAllViews();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        scrollTo(0, 0);
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        setWillNotDraw(false);
        requestLayout();
    }

    public void scrollToPosition(int position) {
        scrollToPosition(position, INVALID_OFFSET);
    }

    public void smoothScrollToPosition(int position) {
        scrollToPosition(position, INVALID_OFFSET);
    }

    /** offset INVALID_OFFSET: the least scroll that shows the row; otherwise its top at offset. */
    void scrollToPosition(int position, int offset) {
        mPendingPosition = position;
        mPendingOffset = offset;
        requestLayout();
    }

    /** Rebinds the rows shown so far (as many as still exist); layout then fills the rest. */
    void onDataChanged() {
        int shown = mHolders.size();
        for (ViewHolder h : mHolders) {
            h.mPosition = NO_POSITION;
            mRecycled.add(h);
        }
        mHolders.clear();
        removeAllViewsInLayout();
        int count = mAdapter.getItemCount();
        for (int i = 0; i < shown && i < count; i++) {
            addRow();
        }
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private View addRow() {
        int position = mHolders.size();
        int type = mAdapter.getItemViewType(position);
        ViewHolder holder = null;
        for (int i = 0; i < mRecycled.size(); i++) {
            if (mRecycled.get(i).mItemViewType == type) {
                holder = mRecycled.remove(i);
                break;
            }
        }
        if (holder == null) {
            holder = mAdapter.onCreateViewHolder(this, type);
            holder.mItemViewType = type;
        }
        holder.mPosition = position;
        mHolders.add(holder);
        mAdapter.onBindViewHolder(holder, position);
        View row = holder.itemView;
        // A row view that already has a parent is quietly detached and used here; the library
        // throws IllegalStateException when onCreateViewHolder returns a view that is already
        // attached.
        if (row.getParent() instanceof ViewGroup) {
            ((ViewGroup) row.getParent()).removeView(row);
        }
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        addViewInLayout(row, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
        return row;
    }

    /** Makes rows until the content reaches bottom (and the pending position exists); true if any was made. */
    private boolean fill(int bottom) {
        // mLayout is never consulted, so rows are made and laid out even without a layout manager;
        // the library logs an error in that case and lays out no children.
        if (mAdapter == null || mWidthSpec == -1) {
            return false;
        }
        boolean added = false;
        int count = mAdapter.getItemCount();
        // Rows once made stay attached and bound after they scroll out of view; the library
        // recycles rows that leave the screen and binds them again for new positions.
        while (mHolders.size() < count && (mContentHeight < bottom || mHolders.size() <= mPendingPosition)) {
            mContentHeight += measureRow(addRow());
            added = true;
        }
        return added;
    }

    private Rect offsets(View row) {
        Rect sum = new Rect();
        Rect r = new Rect();
        for (ItemDecoration d : mDecorations) {
            r.setEmpty();
            d.getItemOffsets(r, row, this);
            sum.left += r.left;
            sum.top += r.top;
            sum.right += r.right;
            sum.bottom += r.bottom;
        }
        return sum;
    }

    private int measureRow(View row) {
        LayoutParams lp = (LayoutParams) row.getLayoutParams();
        Rect o = offsets(row);
        // as in a scrolling list: a fixed height is kept, match_parent gets the list's height, wrap_content is unbounded
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (lp.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (lp.height == LayoutParams.MATCH_PARENT && MeasureSpec.getMode(mHeightSpec) != MeasureSpec.UNSPECIFIED) {
            heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(mHeightSpec) - getPaddingTop() - getPaddingBottom()),
                    MeasureSpec.getMode(mHeightSpec));
        }
        row.measure(getChildMeasureSpec(mWidthSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + o.left + o.right, lp.width),
                heightSpec);
        return o.top + lp.topMargin + row.getMeasuredHeight() + lp.bottomMargin + o.bottom;
    }

    private void layoutRows() {
        int y = getPaddingTop();
        for (ViewHolder h : mHolders) {
            View row = h.itemView;
            LayoutParams lp = (LayoutParams) row.getLayoutParams();
            Rect o = offsets(row);
            int left = getPaddingLeft() + o.left + lp.leftMargin;
            int top = y + o.top + lp.topMargin;
            row.layout(left, top, left + row.getMeasuredWidth(), top + row.getMeasuredHeight());
            y = top + row.getMeasuredHeight() + lp.bottomMargin + o.bottom;
        }
        mContentHeight = y - getPaddingTop();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        mWidthSpec = widthSpec;
        mHeightSpec = heightSpec;
        int width = 0;
        mContentHeight = 0;
        for (ViewHolder h : mHolders) {
            mContentHeight += measureRow(h.itemView);
        }
        int visible = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : getScrollY() + MeasureSpec.getSize(heightSpec);
        fill(visible);
        for (ViewHolder h : mHolders) {
            width = Math.max(width, h.itemView.getMeasuredWidth());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(mContentHeight + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows();
        int y = getScrollY();
        if (mPendingPosition != NO_POSITION && mPendingPosition < mHolders.size()) {
            View row = mHolders.get(mPendingPosition).itemView;
            int visibleHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            if (mPendingOffset != INVALID_OFFSET) {
                y = row.getTop() - getPaddingTop() - mPendingOffset;
            } else if (row.getTop() - getPaddingTop() < y) {
                y = row.getTop() - getPaddingTop();
            } else if (row.getBottom() - getPaddingTop() > y + visibleHeight) {
                y = row.getBottom() - getPaddingTop() - visibleHeight;
            }
        }
        mPendingPosition = NO_POSITION;
        scrollTo(0, y);
    }

    /** Scrolls vertically within the content, making the rows that come into view. */
    @Override
    public void scrollTo(int x, int y) {
        // The library's RecyclerView ignores scrollTo, only logging a warning that points to
        // scrollToPosition; here it scrolls vertically to y, clamped to the content, and x is
        // always dropped.
        if (fill(y + getHeight())) {
            layoutRows();
        }
        int max = Math.max(0, mContentHeight + getPaddingTop() + getPaddingBottom() - getHeight());
        super.scrollTo(0, Math.max(0, Math.min(y, max)));
    }

    @Override
    protected void onDraw(Canvas c) {
        for (ItemDecoration d : mDecorations) {
            d.onDraw(c, this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    private boolean drag(MotionEvent e) {
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = y;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    scrollBy(0, (int) (mLastY - y));
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger stops the list where it is, with no fling; the library keeps
                // scrolling with the velocity the finger had when released.
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.onDataChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The position this row was last bound to, NO_POSITION once it is no longer shown. */
        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
    }

    public abstract static class ItemDecoration {
        /** Space around the row, added outside its margins. */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        }

        /** Draws under the rows, in content coordinates (the rows are parent's children). */
        public void onDraw(Canvas c, RecyclerView parent) {
        }
    }
}
