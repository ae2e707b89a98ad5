package com.raltatia;

/**
 * Outcome of reading the Wi-Fi bands a device supports, as the device row stores it.
 */
public enum BandSupportStatus {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2);

    private final int value;

    BandSupportStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
