/*
 * Two callbacks for a dialog's positive and negative button clicks, each passed an int.
 */
package com.sydanex.tech.testbest.listener;

/**
 * 对话框按钮的点击事件监听
 *
 *
 */
public interface OnDialogButtonClicklistener {

    public void onPositiveButtonClick(int which);

    public void onNagativeButtonClick(int which);
}
