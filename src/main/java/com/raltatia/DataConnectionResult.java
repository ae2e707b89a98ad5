package com.raltatia;

/**
 * Result code of a data-connection reading.
 */
public enum DataConnectionResult {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2);

    private final int value;

    DataConnectionResult(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
