package com.raltatia;

/**
 * Turns a stored service-state code back into its ServiceStateResult.
 */
public final class ConnectionStateMapper {
    public static ServiceStateResult toState(int value) {
        for (ServiceStateResult state : ServiceStateResult.values()) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return ServiceStateResult.UNKNOWN;
    }
}
