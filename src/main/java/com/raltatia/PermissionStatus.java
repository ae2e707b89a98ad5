/*
 * Permission check outcomes, each tied to a fixed int code 0 to 4 that getValue returns.
 */
package com.raltatia;

public enum PermissionStatus {

    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    NOT_ALLOWED(3),
    ALLOWED(4);

    private final int value;

    PermissionStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
