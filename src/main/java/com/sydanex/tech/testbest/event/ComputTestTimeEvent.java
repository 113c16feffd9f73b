package com.sydanex.tech.testbest.event;

/**
 * One tick of a practice-test section timer: the section type (1 reading, 2 listening,
 * 3 speaking, 4 writing) and the seconds elapsed since the previous tick.
 */
public class ComputTestTimeEvent {

    private int type;
    private int time;

    /**
     * Both values are fixed here and have no setters. time is a delta per tick, not a running
     * total.
     */
    public ComputTestTimeEvent(int type, int time) {
        this.type = type;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public int getTime() {
        return time;
    }
}
