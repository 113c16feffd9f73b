package com.sydanex.tech.testbest.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;

/**
 * Message dialog built in a chain: title, message and up to two buttons. A null text hides its
 * part. A button click only calls the given listener; the listener dismisses the dialog itself.
 * It wraps a Dialog instead of extending it, because setCanceledOnTouchOutside must return this
 * builder.
 */
public class MaterialDialog {

    private Dialog mDialog;
    private TextView mTitle;
    private TextView mMessage;
    private Button mPositiveButton;
    private Button mNegativeButton;

    public MaterialDialog(Context context) {
        mDialog = new Dialog(context);
        // requestWindowFeature must run before setContentView, or Android throws; FEATURE_NO_TITLE
        // drops the system title so only the layout's own title row shows.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_material);
        mTitle = (TextView) mDialog.findViewById(R.id.material_dialog_title);
        mMessage = (TextView) mDialog.findViewById(R.id.material_dialog_message);
        mPositiveButton = (Button) mDialog.findViewById(R.id.material_dialog_positive);
        mNegativeButton = (Button) mDialog.findViewById(R.id.material_dialog_negative);
    }

    public MaterialDialog setTitle(String title) {
        setText(mTitle, title);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        setText(mMessage, message);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        setText(mPositiveButton, text);
        // This replaces any earlier listener. The dialog stays open after a click unless the
        // listener calls dismiss.
        mPositiveButton.setOnClickListener(listener);
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        setText(mNegativeButton, text);
        mNegativeButton.setOnClickListener(listener);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * A null text hides the view; any other text, even an empty one, shows it again. So a part
     * hidden by an earlier call comes back when a later call passes text.
     */
    private void setText(TextView view, String text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
