/*
 * Runs the first step of a listening exercise: it waits for the presenter's data, shows download
 * progress, then reveals an audio or a video player depending on the media type, and hands play
 * and pause taps back to the presenter. The presenter drives the screen by calling the public
 * callbacks, while playback progress arrives as an EventBus event. The fragment also binds a seek
 * bar to the system music stream volume in both directions: user drags write the volume, and a
 * volume-change broadcast moves the seek bar. The starting volume is recorded in initData and
 * written back in onDestroy.
 */
package com.sydanex.tech.testbest.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;
import com.sydanex.tech.testbest.event.OnPlayerProgressEvent;
import com.sydanex.tech.testbest.listener.OnStudyFragmenttListener;
import com.sydanex.tech.testbest.presenter.StudyListeningPresenter;
import com.sydanex.tech.testbest.view.IStudyListeningView;
import com.sydanex.tech.testbest.widget.CircleProgress;
import com.sydanex.tech.testbest.widget.NumberProgressBar;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

/**
 * Acts as its own click listener for every control and as the texture view's surface listener, so
 * all player input routes through onClick and the surface callbacks below.
 */
public class ListeningOneFragment extends BaseFragment implements View.OnClickListener, TextureView.SurfaceTextureListener {

    /**
     * Set only when the hosting activity implements the interface, so every use is null-checked.
     */
    private OnStudyFragmenttListener mSpeakingtListener;
    private Button mReadyBtn;
    /**
     * Must be injected through setPresenter before data or clicks arrive, because onReciveData and
     * onClick dereference it without a check.
     */
    private StudyListeningPresenter mPresenter;

    private SeekBar mVolumeSeekBar;
    private TextView mContent;

    private ImageView mAudioPlayBtn;
    private TextView mAudioPlayTime;

    private LinearLayout mDownloadLayout;
    private NumberProgressBar mDownloadProgress;

    private LinearLayout mMediaAudioLayout;
    private CircleProgress mCircleProgress;

    private ImageView contentImage;

    private RelativeLayout mVideoMediaLayout;
    private TextureView mTextureView;
    private ImageView mVideoCover;
    private ImageView mVideoPlayBtn;
    private TextView mVideoPlayTime;
    /**
     * Wraps the texture view's SurfaceTexture; it stays null until onSurfaceTextureAvailable and
     * again after onSurfaceTextureDestroyed, and that null is passed straight to playOrPause.
     */
    private Surface mSurface;

    /**
     * The three volume values are levels of STREAM_MUSIC; curVolume is the single value
     * adjustVolume writes, so callers set it first and then call adjustVolume.
     */
    private int maxVolume;
    private int originalVolume;
    private int curVolume;


    private AudioManager mAudioManager;


    /**
     * Registered on the activity in initView and unregistered in onDetach; the null check there
     * covers a detach that happens before initView ran.
     */
    private MyVolumeReceiver mVolumeReceiver;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_study_listening_one;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnStudyFragmenttListener)
            mSpeakingtListener = (OnStudyFragmenttListener) context;

        // Paired with the unregister in onDetach; without it onEventMainThread never receives
        // progress events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        if (mVolumeReceiver != null) {
            getActivity().unregisterReceiver(mVolumeReceiver);
        }
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    public void setPresenter(StudyListeningPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }


    @Override
    protected void initView(View v) {
        // Obtained first because initData, adjustVolume and the volume receiver all read it.
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        mDownloadLayout = (LinearLayout) v.findViewById(R.id.study_listening_download_layout);

        mDownloadProgress = (NumberProgressBar) v.findViewById(R.id.study_download_progress);

        mContent = (TextView) v.findViewById(R.id.study_listening_content_tv);

        contentImage = (ImageView) v.findViewById(R.id.study_listening_image_view);
        mMediaAudioLayout = (LinearLayout) v.findViewById(R.id.study_listening_media_audio_layout);
        mCircleProgress = (CircleProgress) v.findViewById(R.id.study_audio_circle_progress);
        mAudioPlayBtn = (ImageView) v.findViewById(R.id.study_audio_play_btn);
        mAudioPlayTime = (TextView) v.findViewById(R.id.study_audio_play_time);
        mVolumeSeekBar = (SeekBar) v.findViewById(R.id.study_audioing_seekbar);


        mVideoMediaLayout = (RelativeLayout) v.findViewById(R.id.study_listening_media_video_layout);
        mTextureView = (TextureView) v.findViewById(R.id.study_listening_video_view);
        mVideoCover = (ImageView) v.findViewById(R.id.study_listening_video_cover);
        mVideoPlayBtn = (ImageView) v.findViewById(R.id.study_listening_video_play);
        mVideoPlayTime = (TextView) v.findViewById(R.id.study_listening_video_play_time);
        // Disabled until playback starts so taps on the video surface do nothing; onPlayingAudio
        // and onStopPlayAudio toggle it.
        mTextureView.setEnabled(false);

        mReadyBtn = (Button) v.findViewById(R.id.study_listening_ready);
        // Stays disabled until onReciveData enables it, so the user cannot continue before data
        // has arrived.
        mReadyBtn.setEnabled(false);
        // Registers against getActivity(), so this assumes the fragment is attached when initView
        // runs.
        myRegisterReceiver();
    }

    @Override
    protected void initData() {
        // The seek bar range becomes 0..max of the music stream, and the current level is kept in
        // originalVolume so onDestroy can restore it.
        originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVolumeSeekBar.setMax(maxVolume);
        curVolume = originalVolume;
        mVolumeSeekBar.setProgress(curVolume);

        // Writes the unchanged starting level back with FLAG_PLAY_SOUND, so the stream level and
        // the seek bar agree from the start.
        adjustVolume();

    }

    /**
     * Unlocks the ready button and shows the download progress area, then fills the content image
     * from the presenter's study entity.
     */
    public void onReciveData(StudyListeningEntity listeningEntity) {
        mReadyBtn.setEnabled(true);
        mDownloadLayout.setVisibility(View.VISIBLE);

        StudyEntity en = mPresenter.getStudyEntity();
        if (en != null) {
            List<StudyEntity.StudyTestResource> list = en.getResources();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // Only the first resource whose content type equals "image/png" is loaded; the
                    // break stops the scan, and a null resource list or entity leaves the image
                    // empty.
                    if (list.get(i).getContent_type().equals("image/png")) {
                        String img = list.get(i).getUrl();
                        Picasso.with(getActivity()).load(img).into(contentImage);
                        break;
                    }
                }
            }
        }


    }

    @Override
    protected void initListener() {
        mReadyBtn.setOnClickListener(this);
        mAudioPlayBtn.setOnClickListener(this);
        mVideoPlayBtn.setOnClickListener(this);
        mTextureView.setOnClickListener(this);
        mAudioPlayTime.setOnClickListener(this);

        mTextureView.setSurfaceTextureListener(this);

        // Each progress change, whether from a drag or from setProgress in the volume receiver, is
        // pushed to the music stream immediately.
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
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


    /**
     * Applies curVolume to STREAM_MUSIC; FLAG_PLAY_SOUND asks the system for a feedback tone on
     * each change.
     */
    private void adjustVolume() {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume,
                AudioManager.FLAG_PLAY_SOUND);

    }

    /**
     * Replaces the progress area with the player that matches type: TYPE_AUDIO shows the audio
     * layout, and any other value shows the video layout.
     */
    public void onDownloadMediaSuccess(int type) {

        mDownloadLayout.setVisibility(View.GONE);
        if (IStudyListeningView.TYPE_AUDIO == type) {
            mMediaAudioLayout.setVisibility(View.VISIBLE);
        } else {
            mVideoMediaLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The maximum is set before the progress value so the bar scales against the current total.
     */
    public void onDownloadMediaProgress(int progress, int max) {
        mDownloadProgress.setMax(max);
        mDownloadProgress.setProgress(progress);
    }

    /**
     * The visible layout decides the branch: with the audio layout shown, the time text gives way
     * to the play button; otherwise the video play button returns and surface taps are disabled.
     */
    public void onStopPlayAudio() {
        if (mMediaAudioLayout.getVisibility() == View.VISIBLE) {
            mAudioPlayTime.setVisibility(View.GONE);
            mAudioPlayBtn.setVisibility(View.VISIBLE);
        } else {
            mVideoPlayBtn.setVisibility(View.VISIBLE);
            mTextureView.setEnabled(false);
        }
    }

    /**
     * Playback reaching its end advances the flow the same way the ready button does.
     */
    public void onPlayAudioEnd() {
        if (mSpeakingtListener != null)
            mSpeakingtListener.onReady();

    }

    /**
     * Mirror of onStopPlayAudio: hides the play control and, for video, lets taps on the surface
     * pause playback.
     */
    public void onPlayingAudio() {
        if (mMediaAudioLayout.getVisibility() == View.VISIBLE) {
            mAudioPlayTime.setVisibility(View.VISIBLE);
            mAudioPlayBtn.setVisibility(View.GONE);
        } else {
            mVideoPlayBtn.setVisibility(View.GONE);
            mTextureView.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // Restores the stream level captured in initData so leaving the screen undoes the user's
        // volume changes.
        curVolume = originalVolume;
        adjustVolume();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.study_listening_ready:
                mPresenter.doStopPlayAudio();
                if (mSpeakingtListener != null) {
                    mSpeakingtListener.onReady();
                    mPresenter.doStopPlayAudio();
                }
                break;
            case R.id.study_listening_video_view:
                // The video surface and the video play button share one toggle and pass the
                // current Surface, which may still be null.
                mPresenter.playOrPause(mSurface);
                break;
            case R.id.study_listening_video_play:
                mPresenter.playOrPause(mSurface);
                break;
            case R.id.study_audio_play_btn:
                // Audio playback passes no surface, and the presenter receives null for both audio
                // controls.
                mPresenter.playOrPause(null);
                break;
            case R.id.study_audio_play_time:
                mPresenter.playOrPause(null);
                break;
            default:
                break;
        }

    }

    /**
     * The runOnUiThread wrapper moves UI updates onto the main thread; getActivity() is
     * dereferenced, so an event delivered after detach would fail.
     */
    @Subscribe
    public void onEventMainThread(OnPlayerProgressEvent progressEvent) {
        final long current = progressEvent.getProgress();
        final long tatol = progressEvent.getTotalDuration();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any progress event hides the video cover, so the cover is visible only before
                // playback first reports.
                mVideoCover.setVisibility(View.GONE);
                if (mMediaAudioLayout.getVisibility() == View.VISIBLE) {
                    // The cast applies to the long before the division, and both values are then
                    // divided by 100; for example, a total of 65000 and a position of 13000 give a
                    // maximum of 650 and a progress of 130.
                    mCircleProgress.setMax((int) tatol / (100));
                    mCircleProgress.setProgress((int) current / (100));
                    mAudioPlayTime.setText(mPresenter.getFormatePalyTime((int) tatol, (int) current));
                } else {
                    mVideoPlayTime.setText(mPresenter.getFormatePalyTime((int) tatol, (int) current));
                }
            }
        });

    }

    /**
     * Sets the still image shown over the video until the first progress event hides it.
     */
    public void setVideoCover(Bitmap bitmap) {
        mVideoCover.setImageBitmap(bitmap);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Stored for playOrPause and released with its texture; the texture itself is released
        // by the view, since onSurfaceTextureDestroyed returns true.
        mSurface = new Surface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Releases the wrapper created in onSurfaceTextureAvailable and clears the field, so later
        // taps pass null to playOrPause.
        mSurface.release();
        mSurface = null;
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Keeps the seek bar in step with volume changes made outside the fragment, such as hardware
     * keys.
     */
    private class MyVolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //如果音量发生了变化
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                // Reads the live stream level rather than an intent extra, so the seek bar always
                // shows the actual volume.
                int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mVolumeSeekBar.setProgress(currVolume);
            }
        }
    }


    /**
     * Creates a new receiver each time it is called; onDetach unregisters only the one held in
     * mVolumeReceiver.
     */
    private void myRegisterReceiver() {
        mVolumeReceiver = new MyVolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getActivity().registerReceiver(mVolumeReceiver, filter);
    }
}
