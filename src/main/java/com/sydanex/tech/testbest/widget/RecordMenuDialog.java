/*
 * Bottom dialog showing a message with cancel and confirm buttons, built from layout_record_menu.
 * The constructor stores the texts and listener, then binds views and click handlers. Every button
 * click dismisses the dialog, and only confirm calls the listener first.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;

public class RecordMenuDialog extends AHBottomDialog implements View.OnClickListener {

    private OnMenuClickListener menuClickListener;
    private TextView mCancelBtn;
    private String mMsg;
    private String mConfirm;
    private TextView mConfirmBtn;

    public RecordMenuDialog(Context context, String msg, String confirm, OnMenuClickListener menuClickListener) {
        super(context);
        this.menuClickListener = menuClickListener;
        mMsg = msg;
        mConfirm = confirm;
        // The fields must be set before init, which reads mMsg and mConfirm. init must also
        // precede initListener, which uses the buttons that init finds.
        init();
        initListener();
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_record_menu;
    }

    private void init() {

        TextView tv = (TextView) mContentView.findViewById(R.id.menu_msg);
        tv.setText(mMsg);


        mCancelBtn = (TextView) mContentView.findViewById(R.id.menu_cancel);
        mConfirmBtn = (TextView) mContentView.findViewById(R.id.menu_confirm);
        mConfirmBtn.setText(mConfirm);
    }

    private void initListener() {
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Cancel has no case, so its click goes straight to dismiss.
        switch (view.getId()) {

            case R.id.menu_confirm:
                if (menuClickListener != null)
                    menuClickListener.onMenuClick(view);
        }
        dismiss();
    }

    public interface OnMenuClickListener {
        void onMenuClick(View view);
    }

}
