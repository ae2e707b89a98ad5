/*
 * Band support outcomes, each tied to a fixed int code 0 to 4 that getValue returns.
 */
package com.raltatia;

public enum BandSupportState {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    UNSUPPORTED(3),
    SUPPORTED(4);

    private final int value;

    BandSupportState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
