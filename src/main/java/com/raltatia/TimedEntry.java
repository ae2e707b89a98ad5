/*
 * Pairs a LongPair value with the timestamp given at construction.
 */
package com.raltatia;

public final class TimedEntry {
    public LongPair value;
    public long timestamp;
    public TimedEntry(LongPair value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }
}
