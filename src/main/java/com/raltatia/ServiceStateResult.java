package com.raltatia;

/**
 * Result code of a service-state reading.
 */
public enum ServiceStateResult {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    IN_SERVICE(3),
    OUT_OF_SERVICE(4),
    EMERGENCY_ONLY(5),
    POWER_OFF(6);

    private final int value;

    ServiceStateResult(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * The platform service state n is stored as n + 3; other codes give UNKNOWN.
     */
    public static ServiceStateResult fromState(int state) {
        for (ServiceStateResult item : values()) {
            if (item.ordinal() > 2 && item.value == state + 3) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
