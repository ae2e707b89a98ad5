package com.raltatia;

/**
 * Result code of a data-roaming reading.
 */
public enum DataRoamingResult {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2);

    private final int value;

    DataRoamingResult(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
