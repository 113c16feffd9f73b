// Stand-in for android.support.v7.widget.LinearLayoutManager (Android Support Library v7). The
// stand-in RecyclerView lays rows out top to bottom only; the app uses VERTICAL, not reversed.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    /** On the next layout pass the row's top is put offset pixels below the list's top. */
    public void scrollToPositionWithOffset(int position, int offset) {
        mRecyclerView.scrollToPosition(position, offset);
    }
}
