package com.sydanex.tech.testbest.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sydanex.tech.testbest.event.ComputTestTimeEvent;

import de.greenrobot.event.EventBus;

/**
 * Section timer of a practice test. Once started it posts a ComputTestTimeEvent of one second
 * every second on the main thread, because the subscribers update views.
 */
public class ComputTimeService {

    private static final int INTERVAL = 1000;

    private Handler mHandler;
    private Runnable mTick;

    public ComputTimeService() {
    }

    /**
     * @param type 1 reading, 2 listening, 3 speaking, 4 writing
     */
    public void startTimer(final int type, Context context) {
        // Any running timer is stopped first, so a second start never leaves two ticks posting
        // side by side.
        destoryTimer();
        mHandler = new Handler(Looper.getMainLooper());
        mTick = new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ComputTestTimeEvent(type, 1));
                // A subscriber may stop the timer while this tick's event is being posted; this
                // check keeps that tick from scheduling another.
                if (mHandler != null) {
                    mHandler.postDelayed(this, INTERVAL);
                }
            }
        };
        // The first event comes one interval after the start, not at once.
        mHandler.postDelayed(mTick, INTERVAL);
    }

    /**
     * Stops the timer; safe to call when it never started or has already stopped.
     */
    public void destoryTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mTick);
        }
        mHandler = null;
        mTick = null;
    }
}
