package com.sydanex.tech.testbest.util;

import android.util.Log;

import com.sydanex.tech.testbest.constant.Constant;

public class LogUtil {

    /**
     * Messages logged without a tag, or with a null tag, go under the project name.
     */
    private static final String TAG = Constant.PROJECT_NAME;

    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * A null message is logged as "null" (Log.d rejects null).
     */
    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
