/*
 * Join screen with a one-button dialog and a call that opens the login activity.
 */
package com.sydanex.tech.testbest.view;

public interface IJoinView extends IBaseView<Void> {
    void startLoginActivity();

    void showDialog(String title, String message, String positiveText);
}
