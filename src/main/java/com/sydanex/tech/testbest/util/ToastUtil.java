/*
 * Shows a short-duration toast with the given message in the given context.
 */
package com.sydanex.tech.testbest.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static final void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
