/*
 * Profile editing screen; modifySuccess receives first name, last name, email and password.
 */
package com.sydanex.tech.testbest.view;

public interface IModifyUserView extends IBaseView<Void> {

    /**
     * Adds a cancelable flag to the inherited showLoading.
     */
    void showLoading(String message, boolean cancelable);

    void modifySuccess(String firstName, String lastName, String email, String password);

    void showDialog(String title, String message, String positiveText, String negativeText);

}
