/*
 * Detail screen for one graded question, initialized with a StudyEntity while the QuestionGrade
 * arrives separately through setQuestionGradData. Separate setters carry a speaking prompt, a
 * writing prompt and a writing answer, and other callbacks report audio play state and media
 * download progress.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;

public interface IGradedQuetionDetailView extends IBaseView<StudyEntity> {
    void onPlayingAudio();

    void onStopPlayAudio();

    void setQuestionGradData(GradedQuestionsEntity.QuestionGrade data);

    /**
     * Receives the prompt text of the speaking question to show.
     */
    void setSpeakingData(String prompt);

    void setWritingData(String prompt);

    void setWritingAnswer(String writingAnswer);

    void onDownloadMediaSuccess();

    /**
     * Sizes here are ints, unlike the long pair used by the download callbacks of the practice
     * screens.
     */
    void onDownloadMediaProgress(int downloadSize, int totalSize);

}
