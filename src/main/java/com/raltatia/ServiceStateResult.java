package com.raltatia;

/**
 * Result code of a service-state reading.
 */
public enum ServiceStateResult {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2);

    private final int value;

    ServiceStateResult(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
