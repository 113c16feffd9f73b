/*
 * Login screen callbacks: a result flag together with isShowPractice, enabling of the login
 * button, and two showDialog overloads, one with an extra negativeDismiss flag.
 */
package com.sydanex.tech.testbest.view;

public interface ILoginView extends IBaseView<Void> {
    void onLoginResultStatus(boolean result, boolean isShowPractice);

    void setLoginBtnEable(boolean enable);

    void showDialog(String title, String message, String positiveText, String negativeText);

    void showDialog(String title, String message, String positiveText, String negativeText, boolean negativeDismiss);
}
