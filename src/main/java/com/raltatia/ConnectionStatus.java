/*
 * Enumerates connection states, each with a fixed integer code returned by getValue.
 */
package com.raltatia;

/**
 * Defines the Connection Status
 */
public enum ConnectionStatus {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),

    CONNECTION_NONE(3),
    CONNECTION_PRIMARY_SERVING(4),
    CONNECTION_SECONDARY_SERVING(5),
    CONNECTION_UNKNOWN(6),
    ;

    private final int value;

    private ConnectionStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    };

    /**
     * Maps 0, 1 and 2 to CONNECTION_NONE, CONNECTION_PRIMARY_SERVING and
     * CONNECTION_SECONDARY_SERVING, whose own codes are 3, 4 and 5, so fromValue(0).getValue() is
     * 3. Any other input gives UNKNOWN.
     */
    public static ConnectionStatus fromValue(int value) {
        switch (value) {
            case 0:
                return CONNECTION_NONE;
            case 1:
                return CONNECTION_PRIMARY_SERVING;
            case 2:
                return CONNECTION_SECONDARY_SERVING;
            default:
                return UNKNOWN;
        }
    }
}
