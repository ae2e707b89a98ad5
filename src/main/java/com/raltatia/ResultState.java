/*
 * Maps five result states to fixed integer codes 0 to 4, returned by getValue.
 */
package com.raltatia;

public enum ResultState {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    YES(3),
    NO(4);

    private final int value;

    ResultState(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }
}
