/*
 * Builds a dialog with no title from R.layout.dialog_loading, with a transparent window
 * background, and hides the message view when no text is given.
 */
package com.sydanex.tech.testbest.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;

/**
 * Spinner dialog with an optional message below it; an empty message shows the spinner only.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg) {
        super(context);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // The transparent background takes away the default dialog frame, so only the layout
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView message = (TextView) findViewById(R.id.loading_dialog_msg);
        if (TextUtils.isEmpty(msg)) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(msg);
        }
    }
}
