/*
 * Four availability states, each carrying a fixed integer from 0 to 3 that getValue returns.
 */
package com.raltatia;

public enum AvailabilityState {
    UNKNOWN(0), NOT_PERFORMED(1), NOT_AVAILABLE(2), AVAILABLE(3);
    
    private final int value;

    private AvailabilityState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
