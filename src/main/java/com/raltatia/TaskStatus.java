/*
 * Task states with fixed integer codes from 0 to 4, read through getValue.
 */
package com.raltatia;

public enum TaskStatus {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    NOT_ACTIVE(3),
    ACTIVE(4);

    private final int value;

    TaskStatus(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }
}
