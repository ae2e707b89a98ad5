package com.raltatia;

/**
 * Result code of a failure-reason reading.
 */
public enum FailureReasonResult {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2);

    private final int value;

    FailureReasonResult(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
