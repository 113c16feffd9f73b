/*
 * Drives a speaking exercise screen: an optional passage, a media download progress bar, an audio
 * player and a volume slider. The StudySpeakingPresenter performs playback and calls back into the
 * public on... methods. The slider and the music stream volume are kept in step both ways: moving
 * the slider sets the stream, and a volume-change broadcast moves the slider. Playback progress
 * arrives as EventBus events and is drawn on the circle progress and the play-time text. The host
 * is told to move on through onReady, either on the ready button or when playback ends. The
 * starting volume is restored on destroy.
 */
package com.sydanex.tech.testbest.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;
import com.sydanex.tech.testbest.event.OnPlayerProgressEvent;
import com.sydanex.tech.testbest.listener.OnStudyFragmenttListener;
import com.sydanex.tech.testbest.presenter.StudySpeakingPresenter;
import com.sydanex.tech.testbest.util.StringUtils;
import com.sydanex.tech.testbest.widget.CircleProgress;
import com.sydanex.tech.testbest.widget.NumberProgressBar;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class SpeakingOneFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mPlayBtn;
    private SeekBar mVolumeSeekBar;
    /**
     * Stream volume read in initData and written back in onDestroy, so changes made through the
     * slider do not outlast the fragment.
     */
    private int originalVolume;
    private int curVolume;
    private int maxVolume;
    private Button mReadyBtn;
    private MyVolumeReceiver mVolumeReceiver;
    private AudioManager mAudioManager;
    private TextView mPlayTime;
    private StudySpeakingPresenter mPresenter;
    private CircleProgress mCircleProgress;
    /**
     * Host callback. It is null when the context does not implement OnStudyFragmenttListener, and
     * then the ready and playback-end signals are dropped.
     */
    private OnStudyFragmenttListener mSpeakingtListener;
    private LinearLayout mMediaLayout;
    private LinearLayout mDownloadLayout;
    private NumberProgressBar mDownloadProgress;
    private TextView mPassagePara;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_study_speaking_one;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnStudyFragmenttListener) {
            mSpeakingtListener = (OnStudyFragmenttListener) context;
        }
        // Pairs with the unregister in onDetach, so progress events reach this fragment for as
        // long as it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The receiver is created in initView. The null check covers a detach that happens before
        // the view was built.
        if (mVolumeReceiver != null) {
            getActivity().unregisterReceiver(mVolumeReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    public void setPresenter(StudySpeakingPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void initView(View view) {
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mPlayBtn = (ImageView) view.findViewById(R.id.study_audio_play_btn);
        mVolumeSeekBar = (SeekBar) view.findViewById(R.id.study_audioing_seekbar);
        mCircleProgress = (CircleProgress) view.findViewById(R.id.study_audio_circle_progress);
        mPlayTime = (TextView) view.findViewById(R.id.study_audio_play_time);
        mReadyBtn = (Button) view.findViewById(R.id.study_speaking_ready);
        mMediaLayout = (LinearLayout) view.findViewById(R.id.study_speaking_media_layout);
        mDownloadLayout = (LinearLayout) view.findViewById(R.id.study_speaking_download_layout);
        mDownloadProgress = (NumberProgressBar) view.findViewById(R.id.study_download_progress);
        // Ready stays disabled until onReciveData delivers the exercise content.
        mReadyBtn.setEnabled(false);
        mPassagePara = (TextView) view.findViewById(R.id.passage_para);
        // Registers the volume broadcast receiver, which is unregistered again in onDetach.
        myRegisterReceiver();
    }

    @Override
    protected void initData() {
        // Seeds the slider from the current music volume. Its range runs from 0 to the stream
        // maximum, so each slider step maps one to one onto a volume step.
        originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        curVolume = originalVolume;
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVolumeSeekBar.setMax(maxVolume);
        mVolumeSeekBar.setProgress(curVolume);
        adjustVolume();
    }

    public void onReciveData(StudySpeakingEntity speakingEntity){
        // The passage is shown only when StringUtils.isNull returns false. Otherwise the view
        // keeps the visibility set by the layout.
        if(!StringUtils.isNull(speakingEntity.getPassagePara())){
            mPassagePara.setText(speakingEntity.getPassagePara());
            mPassagePara.setVisibility(View.VISIBLE);
        }
        mReadyBtn.setEnabled(true);
        // The arrival of content also reveals the download area.
        mDownloadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        mReadyBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mPlayTime.setOnClickListener(this);
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fires both for user drags and for setProgress calls from the volume receiver. In
                // the latter case the stream is set again to the value it already has.
                curVolume = i;
                adjustVolume();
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
        // FLAG_PLAY_SOUND makes the platform play a short tone at the new level.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_PLAY_SOUND);

    }

    public void onDownloadMediaSuccess() {
        mDownloadLayout.setVisibility(View.GONE);
        // Success swaps the download area for the player. noMediaDownload below only hides the
        // download area and does not reveal the player.
        mMediaLayout.setVisibility(View.VISIBLE);
    }

    public void noMediaDownload() {
        mDownloadLayout.setVisibility(View.GONE);
    }

    public void showDownloadLayout() {
        mDownloadLayout.setVisibility(View.VISIBLE);
    }

    public void onDownloadMediaProgress(int current, int max) {
        // The maximum is set on every call before the progress, so the bar rescales if the total
        // changes.
        mDownloadProgress.setMax(max);
        mDownloadProgress.setProgress(current);
    }

    /**
     * This method and onPlayingAudio switch between the play icon and the time readout. The
     * readout is also clickable, so it acts as the pause control while audio plays.
     */
    public void onStopPlayAudio() {
        mPlayTime.setVisibility(View.GONE);
        mPlayBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Reaching the end of the audio moves on just as the ready button does, except that the
     * presenter is not asked to stop playback.
     */
    public void onPlayAudioEnd() {
        if (mSpeakingtListener != null) {
            mSpeakingtListener.onReady();
        }
    }

    public void onPlayingAudio() {
        mPlayTime.setVisibility(View.VISIBLE);
        mPlayBtn.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Restores the volume captured in initData before the fragment is destroyed.
        curVolume = originalVolume;
        adjustVolume();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.study_speaking_ready:
                // Playback is stopped before the host is notified, so audio does not keep playing
                // after the user moves on.
                mPresenter.doStopPlayAudio();
                if (mSpeakingtListener != null) {
                    mSpeakingtListener.onReady();
                }
                break;
            case R.id.study_audio_play_btn:
            case R.id.study_audio_play_time:
                mPresenter.playOrPause();
                break;
        }
    }

    private class MyVolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string is compared literally. Only the volume-change action was added to
            // the filter.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Moving the slider fires onProgressChanged, which writes the same value back to
                // the stream.
                mVolumeSeekBar.setProgress(currVolume);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(OnPlayerProgressEvent playerProgressEvent) {
        // Captured in final locals so the Runnable below can read them.
        final long current = playerProgressEvent.getProgress();
        final long tatol = playerProgressEvent.getTotalDuration();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast binds before the division, so the long is first truncated to int and
                // then divided by 100. For example, total 183000 and current 45600 give a max of
                // 1830 and a progress of 456.
                mCircleProgress.setMax((int) tatol / 100);
                mCircleProgress.setProgress((int) current / 100);
                // The presenter formats the undivided values, not the scaled ones.
                mPlayTime.setText(mPresenter.getFormatePalyTime((int) tatol, (int) current));
            }
        });
    }

    /**
     * Registered on the Activity, so it must be unregistered through the same Activity, as
     * onDetach does.
     */
    private void myRegisterReceiver() {
        mVolumeReceiver = new MyVolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getActivity().registerReceiver(mVolumeReceiver, filter);
    }

}
