/*
 * Base for dialogs that sit at the bottom of the screen. The constructor inflates the layout a
 * subclass names in getContentView, makes the window full width and as tall as its content, and
 * pins it to the bottom with a window animation. A touch outside the dialog cancels it.
 */
package com.sydanex.tech.testbest.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sydanex.tech.testbest.R;

public abstract class AHBottomDialog extends Dialog {

    Context context;
    View mContentView;

    public AHBottomDialog(Context context) {
        super(context, R.style.bottom_dialog);
        this.context = context;
        mContentView = LayoutInflater.from(context).inflate(getContentView(), null);
        setContentView(mContentView);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Called from the base constructor before any subclass field is assigned, so an implementation
     * must return its layout id without reading its own fields.
     */
    protected abstract int getContentView();
}
