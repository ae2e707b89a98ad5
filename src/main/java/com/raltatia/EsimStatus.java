package com.raltatia;

/**
 * Whether the device has an active eSIM, as the device row stores it.
 */
public enum EsimStatus {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    ACTIVE(3),
    NOT_ACTIVE(4);

    private final int value;

    EsimStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
