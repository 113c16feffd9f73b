package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;

/**
 * Reading study screen, with question navigation.
 */
public interface IStudyReadingView extends IBaseView<StudyReadingEntity> {
    void showDialog(String title, String message, String positiveText, String negativeText);

    void notifyDataSetChanged();

    /**
     * Scrolls the passage list to a position, placed at the given offset from the top.
     */
    void smoothScrollToPosition(int position, int offset);

    void setAnwerHandleBtnEable(boolean enable);

    void setTimeLabel();

    void onHoriScrollerChildClick(int position);

    void setCurrentSelectePosition(int position);

    /**
     * Changes which question is current, separately from the selected position.
     */
    void setChangeQueationPosition(int position);

    /**
     * Opens the reading screen for the given passage and question.
     */
    void startNewReadingActivity(PracticeTestEntity practiceTestEntity, int readingIndex, int currentQuestionIndex);

    void startCategoryTestCompleteActivity(PracticeTestEntity practiceTestEntity);

}
