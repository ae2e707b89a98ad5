package com.raltatia;

/**
 * The location accuracy the app may use, as the device row stores it.
 */
public enum LocationPermissionLevel {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    FINE_ACCURACY(3),
    COARSE_ACCURACY(4);

    private final int value;

    LocationPermissionLevel(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
