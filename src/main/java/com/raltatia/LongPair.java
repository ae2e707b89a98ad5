/*
 * Holds a mutable pair of long values named start and end.
 */
package com.raltatia;

public final class LongPair {
    public long start;
    public long end;

    public LongPair(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
