/*
 * List screen of graded tests fed a List of TestGrade items, with notifyDataSetChanged to redraw
 * the list.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.GradedTestsEntity;

import java.util.List;

public interface IGradedTestsView extends IBaseView<List<GradedTestsEntity.TestGrade>> {
    void showDialog(String title, String message, String positiveText, String negativeText);

    void notifyDataSetChanged();

}
