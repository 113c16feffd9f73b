/*
 * Bottom confirmation dialog that shows a message, a cancel button and a confirm button whose
 * label the caller supplies. Tapping confirm reports the tapped view to the listener, and a tap on
 * either button then closes the dialog.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;

public class EditGoalMenuDialog extends AHBottomDialog implements View.OnClickListener{

    private TextView mCancelBtn, mConfirmBtn;
    private String mMsg, mConfirm;

    private OnMenuClickListener menuClickListener;

    public interface OnMenuClickListener{
        void onMenuClick(View view);
    }

    public EditGoalMenuDialog(Context context, String msg,String confirm, OnMenuClickListener menuClickListener) {
        super(context);
        this.menuClickListener = menuClickListener;
        mMsg = msg;
        mConfirm = confirm;
        // Must follow super, because the base constructor inflates mContentView, from which init
        // reads its views; msg and confirm are stored first so init can show them.
        init();
        initListener();
    }

    /**
     * Read by the base constructor, so it must not depend on this class's fields.
     */
    @Override
    protected int getContentView() {
        return R.layout.layout_edit_goal_menu;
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_confirm:
                if (menuClickListener != null){
                    menuClickListener.onMenuClick(v);
                }
                break;
            default:
                break;
        }
        this.dismiss();

    }
}
