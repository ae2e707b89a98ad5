package com.raltatia;

import android.net.TrafficStats;
import android.os.Process;

/**
 * Reads the bytes this app has sent so far, as counted by the OS; start is the time of the read.
 */
public final class TrafficSampler {
    public LongPair sample() {
        return new LongPair(android.os.SystemClock.elapsedRealtime(), TrafficStats.getUidTxBytes(Process.myUid()));
    }
}
