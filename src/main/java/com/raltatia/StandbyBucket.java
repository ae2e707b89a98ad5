package com.raltatia;

/**
 * The app's standby bucket as stored; the values after ERROR follow the platform buckets 10 to 45.
 */
public enum StandbyBucket {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    ACTIVE(3),
    WORKING_SET(4),
    FREQUENT(5),
    RARE(6),
    RESTRICTED(7);

    private final int value;

    StandbyBucket(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
