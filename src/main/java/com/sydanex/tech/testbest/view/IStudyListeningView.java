/*
 * Listening practice screen that receives a StudyListeningEntity, media download progress and
 * completion keyed by URL, audio play state and a video cover Bitmap. It can also open the next
 * listening question by passage and question index, or the category question or category test
 * completion screens.
 */
package com.sydanex.tech.testbest.view;

import android.graphics.Bitmap;

import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;

public interface IStudyListeningView extends IBaseView<StudyListeningEntity> {

    /**
     * Int codes 1 for audio and 2 for video, the kind of value onDownloadMediaSuccess takes as its
     * type.
     */
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;

    void showDialog(String title, String message, String positiveText, String negativeText);

    void onDownloadMediaSuccess(int type, String url);

    /**
     * url names the resource whose download progress is reported.
     */
    void onDownloadMediaProgress(int progress, int total, String url);

    void setTimeLabel();

    void onPlayingAudio();

    void onStopPlayAudio();

    void setAnwerHandleBtnEable(boolean enable);

    void onHoriScrollerChildClick(int position);

    /**
     * Passes both the study entity and the listening entity on to the completion screen.
     */
    void startCategoryQuestionCompleteActivity(StudyEntity studyEntity ,StudyListeningEntity listeningEntity);

    void setVideoCover(Bitmap bitmap);

    //语音听完
    void onPlayAudioEnd();

    /**
     * Opens the listening screen for the given passage and question.
     */
    void startNewListeningActivity(PracticeTestEntity practiceTestEntity, int listeningIndex, int currentQuestionIndex);

    void startCategoryTestCompleteActivity(PracticeTestEntity practiceTestEntity);

}
