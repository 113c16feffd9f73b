/*
 * Guards one MediaPlayer with a state field that mirrors the player's lifecycle: each control call
 * checks the current state against the states that call accepts and does nothing otherwise. The
 * usual order is setDataSource, then prepareAsync; the player's prepared callback then moves the
 * state to PREPARED and starts playback itself, after which pause, start, stop, reset and release
 * apply. The player's callbacks update the shared state before they call the overridable hooks, so
 * a hook already sees the new state.
 */
package com.sydanex.tech.testbest.audio;

import android.media.MediaPlayer;
import android.view.Surface;

import java.util.EnumSet;

/**
 * Wraps one MediaPlayer and tracks its state, so a call in a state where MediaPlayer would throw
 * is skipped instead. A prepared source starts playing at once. Subclasses get the player's
 * callbacks through the on* hooks.
 */
public class MediaPlayerStateWrapper {

    public enum State {
        IDLE, ERROR, INITIALIZED, PREPARING, PREPARED, STARTED, STOPPED, PLAYBACK_COMPLETE, PAUSED
    }

    private MediaPlayer mPlayer;
    /**
     * Written both by the control methods and by the player's callbacks; volatile makes each write
     * visible to readers on other threads.
     */
    private volatile State currentState;

    public MediaPlayerStateWrapper() {
        mPlayer = new MediaPlayer();
        currentState = State.IDLE;
        // The listener fields are instance initializers, which run before this constructor body,
        // so they are already set when they are registered here.
        mPlayer.setOnPreparedListener(mOnPreparedListener);
        mPlayer.setOnCompletionListener(mOnCompletionListener);
        mPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mPlayer.setOnErrorListener(mOnErrorListener);
        mPlayer.setOnInfoListener(mOnInfoListener);
    }

    /**
     * @param surface where a video is drawn; null for audio only
     */
    public void setDataSource(String path, Surface surface) {
        // Only an IDLE player takes a source, so a second call without reset is skipped because
        // the state is then INITIALIZED. A failing path leaves the state at ERROR, and only reset
        // or release lead on from there.
        if (mPlayer != null && currentState == State.IDLE) {
            try {
                mPlayer.setDataSource(path);
                if (surface != null) {
                    mPlayer.setSurface(surface);
                }
                currentState = State.INITIALIZED;
            } catch (Exception e) {
                e.printStackTrace();
                currentState = State.ERROR;
            }
        }
    }

    public void prepareAsync() {
        // STOPPED is accepted so that a stopped source can be prepared again. The state becomes
        // PREPARING at once, before the prepared callback arrives.
        if (mPlayer != null && EnumSet.of(State.INITIALIZED, State.STOPPED).contains(currentState)) {
            mPlayer.prepareAsync();
            currentState = State.PREPARING;
        }
    }

    public boolean isPlaying() {
        // mPlayer is read once into a local, so a release that sets the field to null between the
        // check and the call cannot break this read.
        MediaPlayer player = mPlayer;
        if (player != null && currentState != State.ERROR) {
            return player.isPlaying();
        }
        return false;
    }

    public void start() {
        if (mPlayer != null && EnumSet.of(State.PREPARED, State.STARTED, State.PAUSED,
                State.PLAYBACK_COMPLETE).contains(currentState)) {
            mPlayer.start();
            currentState = State.STARTED;
        }
    }

    public void pause() {
        if (mPlayer != null && EnumSet.of(State.STARTED, State.PAUSED).contains(currentState)) {
            mPlayer.pause();
            currentState = State.PAUSED;
        }
    }

    public void stop() {
        if (mPlayer != null && EnumSet.of(State.PREPARED, State.STARTED, State.STOPPED,
                State.PAUSED, State.PLAYBACK_COMPLETE).contains(currentState)) {
            mPlayer.stop();
            currentState = State.STOPPED;
        }
    }

    public void reset() {
        if (mPlayer != null) {
            mPlayer.reset();
            currentState = State.IDLE;
        }
    }

    /**
     * Frees the player; nothing can be played through this wrapper afterwards.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            // Dropping the reference makes every later call fail its null check, so each later
            // call is skipped; the state then reads IDLE.
            currentState = State.IDLE;
        }
    }

    public State getState() {
        return currentState;
    }

    /**
     * @return the position in ms, or 0 when the player cannot tell
     */
    public int getCurrentPosition() {
        MediaPlayer player = mPlayer;
        // Only ERROR and PREPARING are excluded; in every other state, IDLE included, the player
        // itself is asked.
        if (player != null && currentState != State.ERROR && currentState != State.PREPARING) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * @return the length in ms, or 0 before the source is prepared
     */
    public int getDuration() {
        MediaPlayer player = mPlayer;
        if (player != null && EnumSet.of(State.PREPARED, State.STARTED, State.PAUSED,
                State.STOPPED, State.PLAYBACK_COMPLETE).contains(currentState)) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * Called after the prepared source has started playing.
     */
    public void onPrepared(MediaPlayer mp) {
    }

    public void onCompletion(MediaPlayer mp) {
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            currentState = State.PREPARED;
            // The state must be PREPARED before start is called, because start skips any state
            // outside its set. The hook therefore runs with the state already at STARTED.
            start();
            MediaPlayerStateWrapper.this.onPrepared(mp);
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // After an error the player stays in the error state; it also reports a completion.
            if (currentState != State.ERROR) {
                currentState = State.PLAYBACK_COMPLETE;
            }
            MediaPlayerStateWrapper.this.onCompletion(mp);
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            MediaPlayerStateWrapper.this.onBufferingUpdate(mp, percent);
        }
    };

    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            currentState = State.ERROR;
            // The state is set to ERROR before the hook runs. With the default false answer,
            // MediaPlayer also calls the completion listener, which then keeps ERROR.
            return MediaPlayerStateWrapper.this.onError(mp, what, extra);
        }
    };

    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return MediaPlayerStateWrapper.this.onInfo(mp, what, extra);
        }
    };
}
