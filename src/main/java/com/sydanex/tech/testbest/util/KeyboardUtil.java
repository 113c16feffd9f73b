/*
 * An instance holds its activity's decor and content views; enable() registers a layout listener
 * that compares the visible window frame with the screen height on every global layout and pads
 * the content view's bottom by the difference. disable() must be called on the same instance,
 * because the listener is a per-instance field. The static methods show or hide the keyboard
 * through InputMethodManager.
 */
package com.sydanex.tech.testbest.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers. An instance keeps the content of its activity above the keyboard while
 * enabled, by padding the content view with the keyboard's height.
 */
public class KeyboardUtil {

    private View decorView;
    private View contentView;

    public KeyboardUtil(Activity act) {
        this.decorView = act.getWindow().getDecorView();
        this.contentView = act.findViewById(android.R.id.content);
    }

    public void enable() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void disable() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            // With a 1920 px screen and a visible frame ending at 1200, the padding becomes 720;
            // with the keyboard closed, the frame ends at 1920 and the padding is 0.
            int height = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            // the part of the screen below the visible frame is covered by the keyboard
            int diff = Math.max(height - r.bottom, 0);
            if (contentView != null && contentView.getPaddingBottom() != diff) {
                // Sets left, top and right padding to 0 as well, replacing any padding the content
                // view had.
                contentView.setPadding(0, 0, 0, diff);
            }
        }
    };

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token for the hide call.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus comes first so the keyboard attaches to this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a soft request, which the system may decline.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
