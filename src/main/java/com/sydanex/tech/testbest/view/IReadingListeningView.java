/*
 * View initialized with a PracticeTestEntity that can show a dialog with positive and negative
 * texts.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.PracticeTestEntity;

public interface IReadingListeningView extends IBaseView<PracticeTestEntity> {

    void showDialog(String title, String message, String positiveText, String negativeText);

}
