/*
 * Location outcome states, each fixed to an int code from 0 to 4 that getValue returns.
 */
package com.raltatia;

public enum LocationStatus {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    COARSE_ACCURACY(3),
    FINE_ACCURACY(4);

    private final int value;

    LocationStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
