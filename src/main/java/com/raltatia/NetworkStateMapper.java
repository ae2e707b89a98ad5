package com.raltatia;

/**
 * Turns a stored data-state code back into its DataStateResult.
 */
public final class NetworkStateMapper {
    public static DataStateResult toState(int value) {
        for (DataStateResult state : DataStateResult.values()) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return DataStateResult.UNKNOWN;
    }
}
