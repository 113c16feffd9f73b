/*
 * Drives the detail screen for one graded question passed in through an Intent. It loads the
 * question set, parses it as speaking or writing content, fetches the written answer, and
 * downloads and plays recorded speaking answers. parserIntent must run first, since
 * getTotalPtsScore, loadQuestionDetail, requestWritingAnswer and startDownloadMedia all read
 * mQuestionGrade. Audio sits in cache files held in playerFile, which playback reads by
 * sub-question index and onDestroy deletes. Playback goes through the shared MediaPlayerManager,
 * and isPause tells a paused track apart from one that must be started from its file.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.content.Intent;

import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.audio.MediaPlayerManager;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;
import com.sydanex.tech.testbest.entity.StudyWritingEntity;
import com.sydanex.tech.testbest.interactor.DownloadInteractor;
import com.sydanex.tech.testbest.interactor.GradedQuestionDetailInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.util.FileUtil;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.view.IGradedQuetionDetailView;

import java.io.File;

public class GradedQuestionDetailPresenter implements IBasePresenter{

    private Context mContext;
    private IGradedQuetionDetailView mView;
    private GradedQuestionDetailInteractor mInteractor;
    /**
     * One cache file per sub-question, indexed like getSub_questions(); it stays null until
     * startDownloadMedia runs.
     */
    private File[] playerFile;

    private StudyEntity mDetailEntity;
    private StudySpeakingEntity speakingEntity;

    private GradedQuestionsEntity.QuestionGrade mQuestionGrade;

    public GradedQuestionDetailPresenter(Context context, IGradedQuetionDetailView view){

        this.mContext = context;
        this.mView = view;
        this.mInteractor = new GradedQuestionDetailInteractor();
    }

    public void parserIntent(Intent intent){

        // The grade arrives as a Serializable extra under "QUESTION_GRADED"; without it the view
        // gets nothing and mQuestionGrade stays null.
        mQuestionGrade = (GradedQuestionsEntity.QuestionGrade) intent.getSerializableExtra("QUESTION_GRADED");

        if(mQuestionGrade != null){
            mView.setQuestionGradData(mQuestionGrade);
        }
    }

    /**
     * 总分
     */
    public float getTotalPtsScore(){

        // Adds every score that parses as a float and skips the rest, so scores {"6.5", "7", ""}
        // give 13.5, and no scores at all give 0.
        float result = 0.0f;

        String [] scores = mQuestionGrade.getScores();
        if(scores != null){
            for(String score : scores){
                try {
                    float s = Float.parseFloat(score);
                    result += s;
                }catch (Exception e){}
            }
        }

        return result;
    }

    /**
     * 读取问题的详细内容
     */
    public void loadQuestionDetail(){
        mInteractor.getQuestionDtail(mQuestionGrade.getQuestion_set_id(), new RequestListener<StudyEntity>() {
            @Override
            public void onSuccess(StudyEntity data, Object tag) {
                if (mView != null) {
                    // The detail is kept and parsed only while the view is attached; errors are
                    // ignored, so a failed load leaves the screen as it was.
                    mDetailEntity = data;
                    parserData(mDetailEntity);
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {

            }
        });
    }

    /**
     * 解析数据
     */
    private void parserData(StudyEntity studyEntity){

        // Calling equals on the literal means a null category parses nothing instead of throwing;
        // any category other than "speaking" or "writing" is ignored too.
        if("speaking".equals(studyEntity.getCategory())){
            parserSpeakingData(studyEntity);
        }else if("writing".equals(studyEntity.getCategory())){
            parserWritingData(studyEntity);
        }
    }

    private StudyWritingEntity writingEntity;

    private void parserWritingData(StudyEntity studyEntity) {

        mInteractor.parserWritingData(studyEntity, new RequestListener<StudyWritingEntity>() {

            @Override
            public void onSuccess(StudyWritingEntity data, Object tag) {
                if (mView != null) {
                    writingEntity = data;
                    mView.setWritingData(writingEntity.getQuestion());
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {

            }
        });
    }

    /**
     * 解析speaking的问题
     */
    private void parserSpeakingData(StudyEntity studyEntity){

        mInteractor.parserSpeakingData(studyEntity, new RequestListener<StudySpeakingEntity>() {

            @Override
            public void onSuccess(StudySpeakingEntity data, Object tag) {
                if (mView != null) {
                    speakingEntity = data;
                    try{
                        // Only the text of the first entry of getQuestion1s() is shown; a failure
                        // anywhere in this chain, such as an empty list, is swallowed and the view
                        // keeps its earlier state.
                        mView.setSpeakingData(speakingEntity.getQuestionEntity().getQuestion1s().get(0).getQuestion());
                    }catch (Exception e){

                    }

                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {

            }
        });
    }

    /**
     * 从当前路劲获取writing答案的内容
     */
    public void requestWritingAnswer(){

        // The answer is fetched from the grade's URL together with its content MD5, and the
        // returned string goes to the view unchanged.
        mInteractor.getWritingAnswer(mQuestionGrade.getUrl(), mQuestionGrade.getContent_md5(), new RequestListener<String>() {
            @Override
            public void onSuccess(String data, Object tag) {

                if (mView != null) {
                    mView.setWritingAnswer(data);
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                super.onError(e, tag);
            }
        });
    }

    /**
     * Raised by a download's error callback and read only at the end of startDownloadMedia;
     * nothing sets it back to false.
     */
    boolean downloaderror = false;

    /**
     * 开始下载speaking对应录音的问题
     */
    public void startDownloadMedia() {

        if (mQuestionGrade != null) {
            // The array is sized to the number of sub-questions, and each name joins
            // "speaking_answer", the grade's uuid and the index, so the second file of uuid "u1"
            // is named from "speaking_answeru11".
            playerFile = new File[mQuestionGrade.getSub_questions().length];
            // All cache files are named before any download, which writes into every one of them.
            for (int i = 0; i < playerFile.length; i++) {
                playerFile[i] = FileUtil.generateCacheFile(mContext, "speaking_answer" + mQuestionGrade.getUuid() + i);
            }
            for (int i = 0; i < mQuestionGrade.getSub_questions().length; i++) {
                final int postion = i;
                // A file already on disk is reported to the view as progress (index, sub-question
                // count) instead of being downloaded again.
                if (playerFile[i].exists()) {
                    mView.onDownloadMediaProgress(i, mQuestionGrade.getSub_questions().length);
                } else {
                    // Each missing file starts a download that is given the whole sub-question
                    // list, the content MD5 and the whole playerFile array.
                    new DownloadInteractor().syncDownloadData(null, mQuestionGrade.getSub_questions(), mQuestionGrade
                            .getContent_md5(), playerFile, new RequestListener<File>() {

                        @Override
                        public void onSuccess(File data, Object tag) {
                            if (mView != null) {
                                mView.onDownloadMediaSuccess();
                            }
                        }

                        @Override
                        public void inProgress(long progress, long total, Object tag) {
                            if (mView != null) {
                                mView.onDownloadMediaProgress((int) progress, (int) total);
                            }
                        }

                        @Override
                        public void onError(TestBestException e, Object tag) {
                            // The partial file at this index is deleted, so a later
                            // startDownloadMedia finds it missing and downloads it again.
                            downloaderror = true;
                            if (playerFile != null && playerFile[postion].exists()) {
                                playerFile[postion].delete();
                            }
                        }
                    }, false);
                }
            }

            // Success is reported here when no error has been flagged by the time the loop ends.
            if(!downloaderror){
                mView.onDownloadMediaSuccess();
            }
        }
    }

    /**
     * Three cases: a playing track is paused and remembered, a paused one resumes, and otherwise
     * the file at position starts from its beginning.
     */
    public void playOrPause(int position) {

        if (MediaPlayerManager.getInstace().isPlaying()) {
            isPause = true;
            MediaPlayerManager.getInstace().pause();
            mView.onStopPlayAudio();
        } else {
            if (isPause) {
                isPause = false;
                MediaPlayerManager.getInstace().start();
                mView.onPlayingAudio();
            } else {
                onAudioPlayClicked(position);
            }
        }
    }

    public void onAudioPlayClicked(int position) {
        // Does nothing before downloads have set up playerFile or when the file for position is
        // not on disk.
        if (playerFile != null && playerFile[position].exists()) {
            doPlayAudio(playerFile[position].getAbsolutePath(), true);
        }
    }

    private boolean isPause;

    /**
     * The pause flag is cleared so that playOrPause acts on this new track; when playback stops,
     * the listener resets the view and the flag.
     */
    public void doPlayAudio(String dataSource, boolean singlePlay) {
        isPause = false;
        MediaPlayerManager.getInstace().playerSound(dataSource, null, new MediaPlayerManager.OnStopListener() {

            @Override
            public void onStoped() {
                if (mView != null) {
                    mView.onStopPlayAudio();
                    isPause = false;
                }
            }
        }, singlePlay);
        mView.onPlayingAudio();
    }

    /**
     * stop play audio
     */
    public void doStopPlayAudio() {
        MediaPlayerManager.getInstace().stopPlaying();
    }

    public String getFormatePalyTime(int total, int crurrent){
        // The remaining time, total minus current, is formatted with the "mm:ss" pattern.
        return TimeUtils.getStrTime("mm:ss", total - crurrent);
    }

    @Override
    public void onDestroy() {
        // Playback is stopped before the cache files are deleted, so no file is removed while the
        // player still uses it.
        doStopPlayAudio();

        if(playerFile != null){
            for(int i = 0; i < playerFile.length; i ++){
                if(playerFile[i].exists()){
                    playerFile[i].delete();
                }
            }
        }
        mView = null;
    }
}
