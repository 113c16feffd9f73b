/*
 * Callbacks for a goal-editing screen: a dialog with title, message and two button texts, plus
 * separate success signals for adding, updating and deleting a StudyGoalEntity.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.StudyGoalEntity;

public interface IAddGoalView extends IBaseView<Void> {
    void showDialog(String title, String message, String positiveText, String negativeText);

    void onAddGoalSuccess(StudyGoalEntity goalEntity);

    void onUpdataGoalSuccess(StudyGoalEntity goalEntity);

    void onDeleteGoalSuccess();
}
