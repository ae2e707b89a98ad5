/*
 * Makes an ElapsedTimer whose getTimestamp reads the wrapped BufferingPlayer's timestamp, and
 * passes the event recorder unchanged to the superclass constructor.
 */
package com.raltatia;

/**
 * Takes its time from a BufferingPlayer.
 */
public final class ClockAdapter extends ElapsedTimer {
    public final BufferingPlayer clock;

    public ClockAdapter(BufferingPlayer clock, EventRecorder eventRecorder) {
        super(eventRecorder);
        this.clock = clock;
    }

    @Override
    public final long getTimestamp() {
        return this.clock.getTimestamp();
    }
}
