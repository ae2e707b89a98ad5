package com.raltatia;

/**
 * Result code of a data-state reading.
 */
public enum DataStateResult {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2);

    private final int value;

    DataStateResult(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
