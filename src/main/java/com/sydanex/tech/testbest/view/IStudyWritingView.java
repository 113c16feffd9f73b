/*
 * Writing practice screen fed a StudyWritingEntity. It can refresh its time label, open the next
 * writing question by writing and question index, or open the test completion screen with the
 * PracticeTestEntity.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyWritingEntity;

public interface IStudyWritingView extends IBaseView<StudyWritingEntity> {

    void showDialog(String title, String message, String positiveText, String negativeText);

    void setTimeLabel();

    void startNewWritingActivity(PracticeTestEntity practiceTestEntity, int writingIndex, int currentQuestionIndex);

    void startTestCompleteActivity(PracticeTestEntity practiceTestEntity);

}
