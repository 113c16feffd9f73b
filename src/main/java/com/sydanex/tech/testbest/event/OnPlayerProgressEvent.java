/*
 * Carries one playback reading, the current position and the total duration, which
 * ListeningExplanationOneFragment receives over EventBus to update its timers.
 */
package com.sydanex.tech.testbest.event;

public class OnPlayerProgressEvent {

    private long progress;
    private long totalDuration;

    public OnPlayerProgressEvent(long progress, long totalDuration) {
        this.progress = progress;
        this.totalDuration = totalDuration;
    }

    public long getProgress() {
        return progress;
    }

    public long getTotalDuration() {
        return totalDuration;
    }
}
