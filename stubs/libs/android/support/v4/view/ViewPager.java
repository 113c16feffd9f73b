// Stand-in for android.support.v4.view.ViewPager (Android Support Library v4). Pages sit side by
// side, one page wide; the current page and its neighbours are instantiated through the adapter.
// setCurrentItem jumps to the page (no animation). A horizontal swipe (touch down, move, up) of
// more than 25dp moves one page; a shorter drag springs back. onPageSelected fires only when the
// current item really changes.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter mAdapter;
    private int mCurItem;
    // instantiated pages: position -> object returned by instantiateItem
    private final SparseArray<Object> mItems = new SparseArray<>();
    private final ArrayList<OnPageChangeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private final int mMinSwipe;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMinSwipe = (int) (25 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            for (int i = 0; i < mItems.size(); i++) {
                mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
            }
            mItems.clear();
        }
        mAdapter = adapter;
        mCurItem = 0;
        scrollTo(0, 0);
        if (mAdapter != null) {
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        if (Math.max(0, Math.min(item, mAdapter.getCount() - 1)) == mCurItem && mItems.size() > 0) {
            return;
        }
        select(item);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    private void select(int item) {
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        if (changed) {
            for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
                l.onPageSelected(item);
            }
        }
        scrollTo(item * pageWidth(), 0);
        dispatchScrolled();
    }

    private void populate() {
        int from = Math.max(0, mCurItem - 1);
        int to = Math.min(mAdapter.getCount() - 1, mCurItem + 1);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            int position = mItems.keyAt(i);
            if (position < from || position > to) {
                Object object = mItems.valueAt(i);
                mItems.removeAt(i);
                mAdapter.destroyItem(this, position, object);
            }
        }
        for (int position = from; position <= to; position++) {
            if (mItems.indexOfKey(position) < 0) {
                mItems.put(position, mAdapter.instantiateItem(this, position));
            }
        }
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int positionOf(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mAdapter.isViewFromObject(child, mItems.valueAt(i))) {
                return mItems.keyAt(i);
            }
        }
        return -1;
    }

    private void dispatchScrolled() {
        int w = pageWidth();
        int x = getScrollX();
        int position = w > 0 ? x / w : mCurItem;
        int pixels = w > 0 ? x % w : 0;
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
            l.onPageScrolled(position, w > 0 ? (float) pixels / w : 0f, pixels);
        }
    }

    private void dispatchState(int state) {
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
            l.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (position >= 0) {
                int left = getPaddingLeft() + position * w;
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
        if (!mDragging) {
            scrollTo(mCurItem * w, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return drag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        drag(ev);
        return mAdapter != null && mAdapter.getCount() > 0;
    }

    private boolean drag(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return false;
        }
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - mDownX);
                // A drag starts once the horizontal move passes the touch slop and is larger than
                // the vertical one; the library needs the horizontal move to be more than twice
                // the vertical one, and first lets a child that can scroll horizontally take the
                // gesture.
                if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    mLastX = x;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    dispatchState(SCROLL_STATE_DRAGGING);
                }
                if (mDragging) {
                    int w = pageWidth();
                    int min = Math.max(0, mCurItem - 1) * w;
                    int max = Math.min(mAdapter.getCount() - 1, mCurItem + 1) * w;
                    scrollTo(Math.max(min, Math.min(max, getScrollX() + (int) (mLastX - x))), 0);
                    mLastX = x;
                    dispatchScrolled();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float swipe = mDownX - x;
                    int target = mCurItem;
                    // Only distance counts here, so any swipe longer than mMinSwipe moves one page
                    // however slow it is; the library turns the page on a fling that is both fast
                    // and longer than 25dp, otherwise only when the drag has passed a set share of
                    // the page, and springs back in all other cases.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(swipe) > mMinSwipe) {
                        target += swipe > 0 ? 1 : -1;
                    }
                    select(target);
                    // State goes straight from DRAGGING to IDLE; the library passes through
                    // SCROLL_STATE_SETTLING while the page animates into place.
                    dispatchState(SCROLL_STATE_IDLE);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }
}
