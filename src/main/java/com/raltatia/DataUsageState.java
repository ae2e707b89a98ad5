package com.raltatia;

/**
 * UNKNOWN = value = 0
 * NOT_PERFORMED = value = 1
 * METERED = value = 2
 * NOT_METERED = value = 3
 */

public enum DataUsageState {
    /**
     * The int values are fixed codes returned by getValue, so their order and numbers must not
     * change.
     */
    UNKNOWN(0),
    NOT_PERFORMED(1),
    METERED(2),
    NOT_METERED(3);

    private final int value;

    DataUsageState(int i) {
        value = i;
    }

    public final int getValue() {
        return value;
    }
}
