package com.raltatia;

/**
 * Result code of a preferred-network-type reading.
 */
public enum PreferredNetworkType {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2);

    private final int value;

    PreferredNetworkType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
