/*
 * Test history screen fed a List of GradesEntity that can show a dialog.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.TestGradesResultEntity;

import java.util.List;

public interface ITestHistoryView extends IBaseView<List<TestGradesResultEntity.GradesEntity>> {

    void showDialog(String title, String message, String positiveText, String negativeText);

}
