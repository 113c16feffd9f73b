/*
 * Shows the media part of a listening explanation: a download bar, then either an audio panel with
 * a circular progress and volume slider or a video panel drawn on a TextureView. Public callbacks
 * such as onDownloadMediaProgress, onDownloadMediaSuccess, onPlayingAudio and onStopPlayAudio
 * switch panels and buttons. Play clicks go to the StudyListeningPresenter given through
 * setPresenter. Position updates arrive as OnPlayerProgressEvent over EventBus, registered in
 * onAttach and dropped in onDetach. The music stream volume is saved in initData, kept in step
 * with the slider and a volume broadcast receiver, and restored in onDestroy.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;
import com.sydanex.tech.testbest.event.OnPlayerProgressEvent;
import com.sydanex.tech.testbest.listener.OnStudyFragmenttListener;
import com.sydanex.tech.testbest.presenter.StudyListeningPresenter;
import com.sydanex.tech.testbest.view.IStudyListeningView;
import com.sydanex.tech.testbest.widget.CircleProgress;
import com.sydanex.tech.testbest.widget.NumberProgressBar;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * 媒体文件：音频和视频 分别一个
 */

public class ListeningExplanationOneFragment extends BaseFragment implements View.OnClickListener, TextureView.SurfaceTextureListener {

    private LinearLayout mDownloadLayout;
    private NumberProgressBar mDownloadProgress;

    /**
     * The audio panel's visibility also tells onStopPlayAudio, onPlayingAudio and the progress
     * handler whether they are in audio mode or video mode.
     */
    private LinearLayout mMediaAudioLayout;
    private CircleProgress mCircleProgress;
    private ImageView mAudioPlayBtn;
    private TextView mAudioPlayTime;

    private FrameLayout mVideoMediaLayout;
    private TextureView mTextureView;
    private ImageView mVideoCover;
    private ImageView mVideoPlayBtn;
    private TextView mVideoPlayTime;

    private StudyListeningPresenter mPresenter;
    private OnStudyFragmenttListener mSpeakingtListener;
    private OnMediaDownloadSucssfullLisenter mLis;
    /**
     * Wraps the TextureView's SurfaceTexture. It is null until onSurfaceTextureAvailable runs and
     * again after onSurfaceTextureDestroyed, and it is handed as is to playOrPause for video.
     */
    private Surface mSurface;

    //控制音量的滑动条
    private SeekBar mVolumeSeekBar;

    //音量管理器
    private AudioManager mAudioManager;

    private int maxVolume;
    private int curVolume;
    private int originalVolume;//保存进入时的音量，方便退出时 恢复

    //本fragment的跟布局
    private View mRootView;



    @Override
    protected int getContentViewId() {
        return R.layout.fragment_listening_explanation_one;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken only from an activity that implements it; otherwise it stays null
        // and onPlayAudioEnd does nothing.
        if (context instanceof OnStudyFragmenttListener) {
            mSpeakingtListener = (OnStudyFragmenttListener) context;
        }

        // Paired with the unregister in onDetach, so progress events reach this fragment only
        // while it is attached.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDetach() {

        // The receiver is created in initView, so the null check covers a fragment that is
        // detached before its views were built.
        if (mVolumeReceiver != null) {
            getActivity().unregisterReceiver(mVolumeReceiver);
        }

        EventBus.getDefault().unregister(this);

        super.onDetach();
    }


    public void setPresenter(StudyListeningPresenter presenter) {
        mPresenter = presenter;

    }

    @Override
    protected void initView(View v) {

        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        mDownloadLayout = (LinearLayout) v.findViewById(R.id.listening_explanation_download_layout);
        mDownloadProgress = (NumberProgressBar) v.findViewById(R.id.study_download_progress);

        mMediaAudioLayout = (LinearLayout) v.findViewById(R.id.listening_explanation_media_audio_layout);
        mCircleProgress = (CircleProgress) v.findViewById(R.id.study_audio_circle_progress);
        mAudioPlayBtn = (ImageView) v.findViewById(R.id.study_audio_play_btn);
        mAudioPlayTime = (TextView) v.findViewById(R.id.study_audio_play_time);
        mVolumeSeekBar = (SeekBar) v.findViewById(R.id.study_audioing_seekbar);

        mVideoMediaLayout = (FrameLayout) v.findViewById(R.id.listening_explanation_media_video_layout);
        mTextureView = (TextureView) v.findViewById(R.id.listening_explanation_video_view);
        mVideoCover = (ImageView) v.findViewById(R.id.listening_explanation_video_cover);
        mVideoPlayBtn = (ImageView) v.findViewById(R.id.listening_explanation_video_play);
        mVideoPlayTime = (TextView) v.findViewById(R.id.listening_explanation_video_play_time);

        mRootView = v.findViewById(R.id.fragment_listening_explanation_one_root);

        // Disabled so taps on the video surface do nothing until onPlayingAudio enables it; the
        // play button starts playback instead.
        mTextureView.setEnabled(false);

        myRegisterReceiver();


    }

    @Override
    protected void initData() {

        // Read before anything here changes the volume, so onDestroy can put back the level the
        // user had.
        originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//获取系统当前音量
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The slider range equals the stream range, so each slider position is one volume step;
        // for example, a max of 15 gives positions 0 to 15.
        mVolumeSeekBar.setMax(maxVolume);

        curVolume = originalVolume;

        mVolumeSeekBar.setProgress(curVolume);

        adjustVolume();

    }


    public void onReciveData(StudyListeningEntity listeningEntity) {

        // Reveals the download bar; both media panels stay hidden until onDownloadMediaSuccess.
        mDownloadLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initListener() {

        mAudioPlayBtn.setOnClickListener(this);
        mVideoPlayBtn.setOnClickListener(this);
        mTextureView.setOnClickListener(this);
        mAudioPlayTime.setOnClickListener(this);
        // Needed for onSurfaceTextureAvailable to create mSurface; without it, video clicks would
        // pass a null surface.
        mTextureView.setSurfaceTextureListener(this);

        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and also for setProgress calls from initData and
                // MyVolumeReceiver, because fromUser is not checked. Each change is written
                // straight to the stream.
                curVolume = progress;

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

    //调整音量
    private void adjustVolume() {
        // Sets STREAM_MUSIC to curVolume, so callers must assign curVolume first. FLAG_PLAY_SOUND
        // asks the system to play its volume feedback sound.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    public void onDownloadMediaSuccess(int type) {

        mDownloadLayout.setVisibility(View.GONE);

        // Any type other than TYPE_AUDIO is treated as video.
        if (IStudyListeningView.TYPE_AUDIO == type) { //音频
            mMediaAudioLayout.setVisibility(View.VISIBLE);
        }
        //视频
        else {
            mVideoMediaLayout.setVisibility(View.VISIBLE);
        }

        // Posted so the height is read after the next layout pass, once the newly shown panel has
        // been measured; read directly, it would still be the old height. The int the listener
        // returns is ignored.
        mRootView.post(new Runnable() {
            @Override
            public void run() {

                if (mLis != null) {
                    mLis.onMediaDownloadedAndComputRootViewHeight(mRootView.getHeight());
                }
            }
        });

    }

    public void setMediaListener(OnMediaDownloadSucssfullLisenter lis) {

        mLis = lis;
    }

    public void onDownloadMediaProgress(int progress, int max) {

        mDownloadProgress.setMax(max);
        mDownloadProgress.setProgress(progress);
    }


    public void onStopPlayAudio() {

        // Audio mode puts the play button back in place of the timer. Video mode shows the play
        // button and disables taps on the surface again.
        if (mMediaAudioLayout.getVisibility() == View.VISIBLE) {
            mAudioPlayTime.setVisibility(View.GONE);
            mAudioPlayBtn.setVisibility(View.VISIBLE);
        } else {
            mVideoPlayBtn.setVisibility(View.VISIBLE);
            mTextureView.setEnabled(false);
        }

    }

    public void onPlayAudioEnd() {

        if (mSpeakingtListener != null) {
            // Forwards the end of playback to the host activity's onReady.
            mSpeakingtListener.onReady();
        }
    }


    public void onPlayingAudio() {
        // The mirror of onStopPlayAudio: audio mode swaps the button for the running timer, and
        // video mode hides the button and lets a tap on the surface toggle playback through
        // playOrPause.
        if (mMediaAudioLayout.getVisibility() == View.VISIBLE) {
            mAudioPlayTime.setVisibility(View.VISIBLE);
            mAudioPlayBtn.setVisibility(View.GONE);
        } else {
            mVideoPlayBtn.setVisibility(View.GONE);
            mTextureView.setEnabled(true);
        }
    }

    //退出时 恢复原来音量
    @Override
    public void onDestroy() {
        // Restores the level saved in initData, so volume changes made on this screen do not
        // outlast it.
        curVolume = originalVolume;
        adjustVolume();

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.listening_explanation_video_view:
                // Video clicks hand over mSurface, while the audio clicks below pass null.
                mPresenter.playOrPause(mSurface);
                break;

            case R.id.listening_explanation_video_play:
                mPresenter.playOrPause(mSurface);
                break;

            case R.id.study_audio_play_btn:
                mPresenter.playOrPause(null);
                break;

            case R.id.study_audio_play_time:

                mPresenter.playOrPause(null);
                break;

        }
    }


    /**
     * 播放进度
     *
     * @param progressEvent
     */
    @Subscribe
    public void onEventMainThread(OnPlayerProgressEvent progressEvent) {


        // Copied into finals so the Runnable can read them.
        final long current = progressEvent.getProgress();
        final long tatol = progressEvent.getTotalDuration();

        // Posting through runOnUiThread keeps the view updates on the main thread, whichever
        // thread delivered the event.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hidden on every tick, which first takes effect once playback reports progress.
                mVideoCover.setVisibility(View.GONE);
                if (mMediaAudioLayout.getVisibility() == View.VISIBLE) {

                    // The cast binds before the division, so the long becomes an int and is then
                    // divided by 100. For example, a total of 183000 and a position of 91500 give
                    // a max of 1830 and progress of 915, half the circle.
                    mCircleProgress.setMax((int) tatol / 100);
                    mCircleProgress.setProgress((int) current / 100);
                    mAudioPlayTime.setText(mPresenter.getFormatePalyTime((int) tatol, (int) current));
                } else {
                    mVideoPlayTime.setText(mPresenter.getFormatePalyTime((int) tatol, (int) current));
                }
            }
        });


    }

    public void setVideoCover(Bitmap bitmap) {

        mVideoCover.setImageBitmap(bitmap);

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface is made for each available texture; it is what video playOrPause calls
        // receive.
        mSurface = new Surface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself, once the Surface
        // wrapper has been released and cleared here.
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    /**
     * 媒体文件下载成功
     */
    public interface OnMediaDownloadSucssfullLisenter {

        /**
         * Receives the root view's measured height after a media panel becomes visible; this file
         * ignores the return value.
         */
        public int onMediaDownloadedAndComputRootViewHeight(int increaseHeight);

    }

    //------------------------------------------音量滑块及广播--------------------------------------------


    //广播接收器
    private MyVolumeReceiver mVolumeReceiver;

    /**
     * Listens for the system volume broadcast, so the slider follows volume changes from other
     * sources such as the volume keys; the receiver is unregistered in onDetach.
     */
    private void myRegisterReceiver() {
        mVolumeReceiver = new MyVolumeReceiver();

        IntentFilter filter = new IntentFilter();

        filter.addAction("android.media.VOLUME_CHANGED_ACTION");//监听音量变化

        getActivity().registerReceiver(mVolumeReceiver, filter);
    }

    private class MyVolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {   // 如果音量发生变化则更改seekbar的位置
                // Reads the stream directly rather than the intent extras. Setting the slider then
                // fires onProgressChanged, which writes the same level back.
                int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前的媒体音量
                mVolumeSeekBar.setProgress(currVolume);
            }
        }
    }

}
