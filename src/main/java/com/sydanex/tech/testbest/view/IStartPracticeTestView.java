/*
 * Screen shown before a practice test starts: gets the PracticeTestEntity, long-valued download
 * progress and a download success callback.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.PracticeTestEntity;

public interface IStartPracticeTestView extends IBaseView<PracticeTestEntity> {
    /**
     * Repeats IBaseView.dismissLoading with the same signature.
     */
    void dismissLoading();

    void onDownloadProgress(long size, long total);

    void onDownloadSuccess();

    void showDialog(String title, String message, String positiveText, String negativeText);

}
