package com.raltatia;

/**
 * Result code of a status reading.
 */
public enum StatusResult {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2);

    private final int value;

    StatusResult(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
