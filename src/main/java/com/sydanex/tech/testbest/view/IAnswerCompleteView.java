/*
 * Contract for a screen that uploads a finished answer, reporting progress as a long pair before a
 * success callback.
 */
package com.sydanex.tech.testbest.view;

public interface IAnswerCompleteView extends IBaseView<Void> {

    void showDialog(String title, String message, String positiveText, String negativeText);

    void uploadAnswerSuccess();

    void onUploadProgress(long progress, long max);

}
