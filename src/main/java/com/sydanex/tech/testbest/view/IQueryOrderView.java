/*
 * View fed an OrderStatusEntiry that can show a dialog with positive and negative texts.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.OrderStatusEntiry;

public interface IQueryOrderView extends IBaseView<OrderStatusEntiry> {

    void showDialog(String title, String message, String positiveText, String negativeText);

}
