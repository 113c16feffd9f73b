/*
 * Registration screen; its showDialog takes no title, unlike the other views' dialogs, and
 * startGuideActivity opens the guide screen.
 */
package com.sydanex.tech.testbest.view;

public interface IRegisterView extends IBaseView<Void> {
    void onRegisterResultStatus(boolean result);

    void showDialog(String message, String positiveText, String negativeText);

    void startGuideActivity();
}
