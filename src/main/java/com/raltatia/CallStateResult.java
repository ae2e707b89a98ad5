package com.raltatia;

/**
 * Result code of a call-state reading.
 */
public enum CallStateResult {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2);

    private final int value;

    CallStateResult(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
