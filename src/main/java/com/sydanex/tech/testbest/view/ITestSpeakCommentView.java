/*
 * Speaking comment screen for one QuestionGrade that hands out its RadarChart through getChart.
 */
package com.sydanex.tech.testbest.view;

import com.github.mikephil.charting.charts.RadarChart;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;

public interface ITestSpeakCommentView extends IBaseView<GradedQuestionsEntity.QuestionGrade> {

    void showDialog(String title, String message, String positiveText, String negativeText);

    RadarChart getChart();

    /**
     * The int type selects which audio the play and stop callbacks refer to.
     */
    void playingWithType(int type);

    void stopPlayWithType(int type);

    /**
     * Three separate int-sized progress callbacks, one each for the original, answer and comment
     * audio.
     */
    void downloadOriginalAudio(int downloadSize, int totalSize);

    void downloadAnswerAudio(int downloadSize, int totalSize);

    void downloadCommentAudio(int downloadSize, int totalSize);

}
