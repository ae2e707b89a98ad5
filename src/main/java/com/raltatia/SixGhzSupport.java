package com.raltatia;

/**
 * Whether the device supports the 6 GHz Wi-Fi band, as the device row stores it.
 */
public enum SixGhzSupport {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    SUPPORTED(3),
    UNSUPPORTED(4);

    private final int value;

    SixGhzSupport(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
