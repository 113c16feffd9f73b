/*
 * Detail screen for a graded test: initialized with a PracticeTestEntity, then given the TestGrade
 * and a time string through separate setters.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.GradedTestsEntity;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;

public interface IGradedTestDetailView extends IBaseView<PracticeTestEntity> {

    void showDialog(String title, String message, String positiveText, String negativeText);

    void setTestGradedData(GradedTestsEntity.TestGrade gradedData);

    /**
     * Receives the text for the test's time display.
     */
    void setPracticeTestTime(String time);

}
