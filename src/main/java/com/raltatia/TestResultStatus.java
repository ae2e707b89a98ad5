/*
 * Enumerates test result states, each with a fixed integer code from 0 to 4 returned by getValue.
 */
package com.raltatia;

/**
 * Defines the Test Result Status
 */
public enum TestResultStatus {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),

    YES(3),
    NO(4);

    private final int value;

    private TestResultStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    };
}
