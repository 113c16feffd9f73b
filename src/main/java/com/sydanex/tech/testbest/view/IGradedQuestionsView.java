/*
 * List screen of graded questions that receives a List of QuestionGrade items, shows dialogs and
 * is asked to redraw through notifyDataSetChanged.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;

import java.util.List;

public interface IGradedQuestionsView extends IBaseView<List<GradedQuestionsEntity.QuestionGrade>> {
    void showDialog(String title, String message, String positiveText, String negativeText);

    void notifyDataSetChanged();

}
