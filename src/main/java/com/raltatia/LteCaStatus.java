package com.raltatia;

/**
 * Tells whether LTE carrier aggregation was in use, with a fixed integer value from 0 to 3 for
 * each state.
 */
public enum LteCaStatus {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    NOT_USING_LTE_CA(2),
    USING_LTE_CA(3);

    private final int value;

    LteCaStatus(int value2) {
        this.value = value2;
    }

    public final int getValue() {
        return this.value;
    }
}
