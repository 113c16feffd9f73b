/*
 * Order history screen fed an OrderHistoryEntiry, with a dialog and notifyDataChange for
 * refreshing.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.OrderHistoryEntiry;

public interface IOrderHistoryView extends IBaseView<OrderHistoryEntiry> {
    /**
     * These three and initializeDatas repeat IBaseView signatures exactly, so an implementer
     * writes each method once.
     */
    void showLoading(String message);

    void dismissLoading();

    void showToast(String message);

    void showDialog(String title, String message, String positiveText, String negativeText);

    void notifyDataChange();

    void initializeDatas(OrderHistoryEntiry orderHistoryEntiry);

}
