/*
 * Two no-argument callbacks, onSubmit and onReady, for a fragment to signal its activity.
 */
package com.sydanex.tech.testbest.listener;

/**
 * Fragment与Activity的交互监听
 *
 */
public interface OnStudyFragmenttListener {
    public void onSubmit();
    public void onReady();
}
