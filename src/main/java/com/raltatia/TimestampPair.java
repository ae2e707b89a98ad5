package com.raltatia;

import android.os.SystemClock;

/**
 * Pairs a start value with the current uptime minus a given offset.
 */
public final class TimestampPair {

    public long elapsedAtStart;
    public long uptimeOffset;

    /**
     * uptimeOffset is current uptime minus end; for example, uptime 10,000 with end 4,000 gives
     * 6,000.
     */
    public TimestampPair(long start, long end) {
        this.elapsedAtStart = start;
        this.uptimeOffset = SystemClock.uptimeMillis() - end;
    }

}
