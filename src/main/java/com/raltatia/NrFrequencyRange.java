/*
 * Enumerates NR frequency ranges, each fixed to an integer from 0 to 5 returned by getValue.
 */
package com.raltatia;

public enum NrFrequencyRange {
    UNKNOWN(0),
    LOW(1),
    MID(2),
    HIGH(3),
    MMWAVE(4),
    NOT_PERFORMED(5);

    private final int value;

    NrFrequencyRange(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
