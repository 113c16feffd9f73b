/*
 * Shows a graded speaking or writing answer: the score breakdown, notes and prompt, plus an audio
 * player with volume control for speaking. initData lets the presenter parse the Intent, and
 * setQuestionGradData fills the scores, then asks the presenter to load the question detail.
 * setSpeakingData starts the media download and raises the music volume to its maximum.
 * setWritingData requests the written answer instead. Download progress, play state and EventBus
 * progress events update the player views. A receiver keeps the seek bar in step with system
 * volume changes, and onDestroy unregisters everything and restores the saved volume.
 */
package com.sydanex.tech.testbest.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.event.OnPlayerProgressEvent;
import com.sydanex.tech.testbest.presenter.GradedQuestionDetailPresenter;
import com.sydanex.tech.testbest.view.IGradedQuetionDetailView;
import com.sydanex.tech.testbest.widget.CircleProgress;
import com.sydanex.tech.testbest.widget.NumberProgressBar;
import com.sydanex.tech.testbest.widget.QuestionGradedPtsLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.math.BigDecimal;

/**
 * 内页的规约，
 * gradedQuestionDetail 被评分的
 * questionDetail 练习
 */

public class GradedQuestionDetailActivity extends BaseActivity<GradedQuestionDetailPresenter> implements IGradedQuetionDetailView, View.OnClickListener {

    private QuestionGradedPtsLayout questionGradedPtsLayout;
    private TextView totalPts;
    private TextView totalPtsScore;
    private TextView mNotes;
    private TextView mPrompt;
    private LinearLayout downloadLayout;//下载显示进度条
    private NumberProgressBar progressBar;
    private LinearLayout playLayout;//录音控制的隐藏显示
    private TextView playMessage;
    private ImageView mPlayBtn;
    private SeekBar mVolumeSeekBar;
    private CircleProgress mCircleProgress;
    private TextView mPlayTime;
    private AudioManager mAudioManager;
    private TextView mAnswerText;//有答案就显示

    /**
     * Stays 0 until setSpeakingData reads the stream maximum. onDestroy uses that to decide
     * whether a saved volume exists to restore.
     */
    private int maxVolume;
    /**
     * The music-stream volume saved before setSpeakingData raises it, and written back in
     * onDestroy.
     */
    private int originalVolume;
    private int curVolume;

    private MyVolumeReceiver mVolumeReceiver;//监听调整媒体音量

    @Override
    protected void onCreated() {
        super.onCreated();
        // Registered for OnPlayerProgressEvent here and unregistered in onDestroy, so events
        // arrive only while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_graded_question_detail;
    }

    @Override
    protected void initPresenter() {

        mPresenter = new GradedQuestionDetailPresenter(this, this);
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, true);
        mCenterTitle.setText(getString(R.string.graded_question_detail_title));

        questionGradedPtsLayout = (QuestionGradedPtsLayout) findViewById(R.id.graded_questions_detali_pts_layout);
        totalPts = (TextView) findViewById(R.id.graded_questions_detali_total_pts);
        totalPtsScore = (TextView) findViewById(R.id.graded_questions_detali_total_pts_score);
        mNotes = (TextView) findViewById(R.id.graded_question_detail_notes);
        mPrompt = (TextView) findViewById(R.id.graded_question_detail_prompt);
        downloadLayout = (LinearLayout) findViewById(R.id.graded_question_download_media_layout);
        progressBar = (NumberProgressBar) findViewById(R.id.graded_question_download_progress);
        playLayout = (LinearLayout) findViewById(R.id.study_speaking_media_layout);
        playMessage = (TextView) findViewById(R.id.study_audio_play_hint);
        playMessage.setVisibility(View.GONE);
        mPlayBtn = (ImageView) findViewById(R.id.study_audio_play_btn);
        mVolumeSeekBar = (SeekBar) findViewById(R.id.study_audioing_seekbar);
        mCircleProgress = (CircleProgress) findViewById(R.id.study_audio_circle_progress);
        mPlayTime = (TextView) findViewById(R.id.study_audio_play_time);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        mAnswerText = (TextView) findViewById(R.id.graded_question_detail_answer_text);

        // The volume receiver is registered while the views are built, and onDestroy unregisters
        // it.
        myRegisterReceiver();
    }

    @Override
    protected void initData() {
        mPresenter.parserIntent(getIntent());
    }

    @Override
    protected void initListener() {
        mPlayBtn.setOnClickListener(this);
        mPlayTime.setOnClickListener(this);
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires when code changes the progress, in setSpeakingData or in the
                // volume receiver, so those updates pass through adjustVolume too.
                curVolume = progress;
                adjustVolume();//声音设置音量
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void adjustVolume() {
        // FLAG_PLAY_SOUND asks the system to play its feedback sound on each change.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public void initializeDatas(StudyEntity studyEntity) {
        //不用实现
    }


    @Override
    public void setSpeakingData(final String prompt) {

        // The work is posted to the UI thread, so the presenter may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPrompt.setText(prompt);
                mPresenter.startDownloadMedia();
                // The current level is saved before it is overwritten, so onDestroy can put it
                // back.
                originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                curVolume = originalVolume;
                maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The seek bar range matches the stream's own steps. For example, a maximum of 15
                // gives a range 0..15, and progress is then set to 15.
                mVolumeSeekBar.setMax(maxVolume);
                curVolume = maxVolume;//调整到最大音量
                mVolumeSeekBar.setProgress(curVolume);
                adjustVolume();//设置音量
            }
        });

    }

    @Override
    public void setWritingData(final String prompt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPrompt.setText(prompt);
                // The answer is requested only after the prompt is set. It comes back through
                // setWritingAnswer.
                mPresenter.requestWritingAnswer();
            }
        });
    }

    @Override
    public void setWritingAnswer(String qAnswer) {
        // This writes to views directly, so it must be called on the UI thread.
        mAnswerText.setText(qAnswer);
        mAnswerText.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDownloadMediaProgress(int progress, int total) {//下载之前，显示一个进度条，下载成功之后 隐藏进度条显示控制条
        // The layout is made visible on every progress call, and onDownloadMediaSuccess hides it
        // again.
        downloadLayout.setVisibility(View.VISIBLE);
        progressBar.setMax(total);
        progressBar.setProgress(progress);
    }

    @Override
    public void onDownloadMediaSuccess() {
        downloadLayout.setVisibility(View.GONE);
        // The player controls appear only once the media has been downloaded.
        playLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setQuestionGradData(GradedQuestionsEntity.QuestionGrade data) {
        questionGradedPtsLayout.setData(data);
        String[] scores = data.getScores();
        // The total counts the score entries, and a null array shows "0". For example, three
        // entries show "3".
        totalPts.setText(getString(R.string.graded_question_detail_total_pts, scores == null ? "0" : String.valueOf(scores.length)));
        // The presenter's total is rounded to two places, half up. For example, 7.125 shows as
        // 7.13.
        BigDecimal bigDecimal = new BigDecimal(mPresenter.getTotalPtsScore()).setScale(2, BigDecimal.ROUND_HALF_UP);
        totalPtsScore.setText(getString(R.string.graded_question_detail_pts_score, String.valueOf(bigDecimal)));

        mNotes.setText(data.getNotes());

        // Loading the question detail comes after the scores are set. It leads to setSpeakingData
        // or setWritingData.
        mPresenter.loadQuestionDetail();
    }

    @Override
    public void onDestroy() {
        if (mVolumeReceiver != null) {
            unregisterReceiver(mVolumeReceiver);
        }
        // The volume is restored only if setSpeakingData saved it (maxVolume is set there too).
        if (maxVolume > 0) {
            curVolume = originalVolume;//还原原始音量
            adjustVolume();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.study_audio_play_btn://播放、暂停
                // The play button and the time text both toggle playback with the same argument.
                // onStopPlayAudio and onPlayingAudio swap which one is visible.
                mPresenter.playOrPause(0);
                break;
            case R.id.study_audio_play_time:
                mPresenter.playOrPause(0);
                break;
        }
    }

    @Override
    public void onStopPlayAudio() {
        mPlayTime.setVisibility(View.GONE);
        mPlayBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayingAudio() {
        mPlayTime.setVisibility(View.VISIBLE);
        mPlayBtn.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEventMainThread(OnPlayerProgressEvent event) {
        final long current = event.getProgress();
        final long tatol = event.getTotalDuration();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each value is cast to int before being divided by 100, so the circle moves in
                // steps of 100 of the event's units. For example, a total of 65000 and a current
                // of 13000 give a max of 650 and a progress of 130.
                mCircleProgress.setMax((int) tatol / 100);
                mCircleProgress.setProgress((int) current / 100);
                mPlayTime.setText(mPresenter.getFormatePalyTime((int) tatol, (int) current));
            }
        });
    }

    private class MyVolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //按下按键时
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                // The receiver reads the music stream's level whatever stream the broadcast was
                // about, and mirrors it on the seek bar.
                int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mVolumeSeekBar.setProgress(currVolume);
            }
        }
    }

    private void myRegisterReceiver() {
        mVolumeReceiver = new MyVolumeReceiver();
        IntentFilter mFilter = new IntentFilter();
        // The action is given as a literal string, so only broadcasts with exactly that action
        // reach the receiver.
        mFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(mVolumeReceiver, mFilter);
    }
}
