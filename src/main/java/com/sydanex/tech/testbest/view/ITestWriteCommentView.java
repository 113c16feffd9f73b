/*
 * Writing comment screen for one QuestionGrade that hands out its RadarChart through getChart.
 */
package com.sydanex.tech.testbest.view;

import com.github.mikephil.charting.charts.RadarChart;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;

public interface ITestWriteCommentView extends IBaseView<GradedQuestionsEntity.QuestionGrade> {

    void showDialog(String title, String message, String positiveText, String negativeText);

    RadarChart getChart();

}
