/*
 * Each createLinear overload sends width and height through getSize and, where given, converts the
 * four margins with dp2px before building the params; weight is passed on as is.
 */
package com.sydanex.tech.testbest.helper;

import android.widget.LinearLayout;

import com.sydanex.tech.testbest.util.AndroidUtilities;

/**
 * Builds LinearLayout.LayoutParams from sizes and margins in dp. MATCH_PARENT and WRAP_CONTENT pass
 * through unchanged.
 */
public class LayoutHelper {

    /**
     * Negative sizes are LayoutParams constants such as MATCH_PARENT (-1) and WRAP_CONTENT (-2)
     * and are cast back unchanged; any other value is converted, e.g. 48 becomes dp2px(48) while
     * -2 stays -2. A size of 0 is converted too.
     */
    private static int getSize(float size) {
        return size < 0 ? (int) size : AndroidUtilities.dp2px(size);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(getSize(width), getSize(height));
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int leftMargin, int topMargin,
                                                         int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        // Margins bypass getSize, so a negative margin is converted as a dp value rather than
        // passed through.
        layoutParams.setMargins(AndroidUtilities.dp2px(leftMargin), AndroidUtilities.dp2px(topMargin),
                AndroidUtilities.dp2px(rightMargin), AndroidUtilities.dp2px(bottomMargin));
        return layoutParams;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int leftMargin,
                                                         int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
        layoutParams.setMargins(AndroidUtilities.dp2px(leftMargin), AndroidUtilities.dp2px(topMargin),
                AndroidUtilities.dp2px(rightMargin), AndroidUtilities.dp2px(bottomMargin));
        return layoutParams;
    }
}
