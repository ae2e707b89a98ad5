package com.raltatia;

/**
 * Result code of a tracking-area reading.
 */
public enum TrackingAreaResult {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2);

    private final int value;

    TrackingAreaResult(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
