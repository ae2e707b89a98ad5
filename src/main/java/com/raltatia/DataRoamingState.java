/*
 * Combined data and roaming states, each of the two being on, off or unsupported, plus UNKNOWN.
 * Every state carries a fixed integer code from 0 to 8, returned by getValue.
 */
package com.raltatia;

public enum DataRoamingState {
    UNKNOWN(0),
    DATA_OFF_ROAMING_OFF(1),
    DATA_OFF_ROAMING_ON(2),
    DATA_ON_ROAMING_OFF(3),
    DATA_ON_ROAMING_ON(4),
    DATA_OFF_ROAMING_UNSUPPORTED(5),
    DATA_ON_ROAMING_UNSUPPORTED(6),
    DATA_UNSUPPORTED_ROAMING_OFF(7),
    DATA_UNSUPPORTED_ROAMING_ON(8);

    private final int value;

    DataRoamingState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
