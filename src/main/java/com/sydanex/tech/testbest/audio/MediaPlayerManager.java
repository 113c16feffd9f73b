/*
 * Keeps one shared audio player and drives it. playerSound either stops the current playback or
 * loads a new source and prepares it asynchronously. onPrepared then starts a 500 ms timer that
 * posts position and duration over EventBus. Completion or an explicit stop resets the player,
 * cancels the timer and calls the registered stop listener. releasePlayer tears this down and
 * drops the singleton.
 */
package com.sydanex.tech.testbest.audio;

import android.media.MediaPlayer;
import android.view.Surface;

import com.sydanex.tech.testbest.event.OnPlayerProgressEvent;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerManager extends MediaPlayerStateWrapper {

    private static MediaPlayerManager mPlayerManager = null;

    private Timer mTimer;

    private String mDataSource = null;

    private OnStopListener onStopListener;


    private MediaPlayerManager() {
    }

    public static MediaPlayerManager getInstace() {
        // Double-checked creation: the second null test, made under the class lock, keeps two
        // threads that both saw null from each building an instance.
        if (mPlayerManager == null) {
            synchronized (MediaPlayerManager.class) {
                if (mPlayerManager == null) {
                    mPlayerManager = new MediaPlayerManager();
                }
            }

        }
        return mPlayerManager;

    }

    /**
     * 播放音频
     *
     * @param dataSource 播放地址
     */
    public void playerSound(String dataSource, Surface surface, OnStopListener stopListener, boolean singlePlay) {
        // The listener is replaced before the stop below, so a stop triggered by this call
        // notifies the new caller's listener, not the previous one.
        onStopListener = stopListener;
        //判断是否在播放，true，停止播放，否则重置mediaplayer，播放
        if (this.isPlaying()) {
            this.stopPlaying();
            //单次播放模式下只停止，不重新播放
            if (singlePlay)
                return;
        }
        mDataSource = dataSource;
        reset();
        setDataSource(dataSource, surface);
        prepareAsync();
    }

    /**
     * 停止播放，资源释放
     */
    public void stopPlaying() {
        stop();
        reset();
        stopTimer();
        mDataSource = "";
        if (onStopListener != null) {
            onStopListener.onStoped();
        }
    }

    public void releasePlayer() {
        stopTimer();
        super.release();
        // Clearing the singleton after release makes the next getInstace create a new manager
        // instead of returning the released one.
        mPlayerManager = null;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        startTimer();//监听播放进度
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.stopPlaying();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        super.onBufferingUpdate(mediaPlayer, percent);
    }

    @Override
    boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return super.onError(mediaPlayer, what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return super.onInfo(mediaPlayer, what, extra);
    }

    private void startTimer() {
        try {
            // The timer of a source replaced without stopPlaying (paused, say) is stopped first.
            stopTimer();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the timer's own thread, starting at once and then every 500
                    // ms. It posts only while the state is STARTED, so any other state sends
                    // nothing.
                    if (getState() == State.STARTED) {
                        EventBus.getDefault().post(new OnPlayerProgressEvent(getCurrentPosition(), getDuration()));
                    }
                }
            }, 0, 500);
        } catch (Exception e) {

        }

    }


    private void stopTimer() {
        try {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = null;
        } catch (Exception e) {
        }

    }

    public interface OnStopListener {
        void onStoped();
    }


}
