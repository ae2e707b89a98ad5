package com.raltatia;

/**
 * Result code of a cell-type reading.
 */
public enum CellTypeResult {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2);

    private final int value;

    CellTypeResult(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
