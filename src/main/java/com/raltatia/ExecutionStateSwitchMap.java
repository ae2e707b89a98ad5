package com.raltatia;

import com.raltatia.sdk.domain.task.ExecutionState;

/**
 * Switch map used to implement enum-based dispatch over ExecutionState.
 */
public final class ExecutionStateSwitchMap {
    /**
     * Only the two immediate-execution states are listed; any other state maps to 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ExecutionState.values().length];

    static {
        $EnumSwitchMapping$0[ExecutionState.EXECUTE_IMMEDIATELY.ordinal()] = 1;
        $EnumSwitchMapping$0[ExecutionState.EXECUTE_IMMEDIATELY_IGNORE_DELAY.ordinal()] = 2;
    }
}
