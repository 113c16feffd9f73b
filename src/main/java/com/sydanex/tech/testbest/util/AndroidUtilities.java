/*
 * Reads screen metrics once, when the class loads, from the system resources, and adds a
 * dp-to-pixel conversion and a lookup of a view's bounds on screen.
 */
package com.sydanex.tech.testbest.util;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

public class AndroidUtilities {

    /**
     * Screen size in pixels.
     */
    public static Point displaySize = new Point();
    /**
     * Stays 0 when the system has no status_bar_height dimen.
     */
    public static int statusBarHeight = 0;
    private static float density = 1;

    static {
        // System resources need no app Context; the values are fixed at class load and do not
        // follow later rotation.
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        density = metrics.density;
        displaySize.set(metrics.widthPixels, metrics.heightPixels);
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
    }

    public static int dp2px(float dp) {
        // With density 2.75, 10 dp gives 27.5, rounded to 28 px.
        return Math.round(dp * density);
    }

    /**
     * @return the view's bounds on screen: {left, top, right, bottom}
     */
    public static int[] getViewLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A view at (100, 200) sized 50 by 30 gives {100, 200, 150, 230}.
        return new int[]{location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight()};
    }
}
