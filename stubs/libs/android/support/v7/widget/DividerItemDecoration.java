// Stand-in for android.support.v7.widget.DividerItemDecoration (Android Support Library v7): a
// divider below every row of a vertical list; by default the theme's android:listDivider.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Drawable mDivider;

    /**
     * orientation is ignored, so dividers always go below rows; the library puts them right of
     * each item for HORIZONTAL.
     */
    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Null is taken here; the library throws.
     */
    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        outRect.set(0, 0, 0, mDivider == null ? 0 : Math.max(0, mDivider.getIntrinsicHeight()));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            mDivider.setBounds(left, top, right, top + Math.max(0, mDivider.getIntrinsicHeight()));
            mDivider.draw(c);
        }
    }
}
