package com.raltatia;

/**
 * A permission's state as the permission readers of TUUtilityFunctions report it; the value is
 * the stored code.
 */
public enum PermissionGrantStatus {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    GRANTED(3),
    DENIED(4),
    NOT_AVAILABLE(5);

    private final int value;

    PermissionGrantStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
