package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;

/**
 * Speaking study screen, covering prompt playback, countdowns and recording.
 */
public interface IStudySpeakingView extends IBaseView<StudySpeakingEntity> {
    void showDialog(String title, String message, String positiveText, String negativeText);

    void onPlayAudioEnd();

    void onPlayingAudio();

    void onStopPlayAudio();

    /**
     * Reports the recording countdown: the progress in percent, the time left as mm:ss and whether
     * it has finished.
     */
    void onRecodingCountdownTime(int progress, String time, boolean isFinish);

    /**
     * Reports the countdown before recording starts: the time left as mm:ss and whether it has
     * finished.
     */
    void onPreRecordingCountdown(String time, boolean isFinish);

    void onDownloadMediaProgress(int currentSize, int totalSize);

    void onDownloadMediaSuccess();

    void setTimeLabel();

    void startNewSpeakingActivity(PracticeTestEntity practiceTestEntity, int speakingIndex, int currentQuestionIndex);

    void startCategoryTestCompleteActivity(PracticeTestEntity practiceTestEntity);

    /**
     * Receives both the study record and the speaking data for the completion screen.
     */
    void startCategoryQuestionCompleteActivity(StudyEntity studyEntity, StudySpeakingEntity speakingEntity);

    /**
     * Called when there is no media to download, so no download progress callbacks will follow.
     */
    void noMediaResourceDownload();


}
