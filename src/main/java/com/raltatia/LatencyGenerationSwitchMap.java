/*
 * Maps each LatencyGeneration constant, by ordinal, to a case number from 1 for UNKNOWN to 6 for
 * FOUR_G so a switch can dispatch on it.
 */
package com.raltatia;

import com.raltatia.sdk.common.network.NetworkTypeUtils;

/**
 * Switch map used to implement enum-based dispatch over LatencyGeneration.
 */
public final class LatencyGenerationSwitchMap {
    /**
     * Sized to hold every constant; any constant not assigned below keeps 0 and matches no
     * numbered case.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[NetworkTypeUtils.LatencyGeneration.values().length];

    static {
        $EnumSwitchMapping$0[NetworkTypeUtils.LatencyGeneration.UNKNOWN.ordinal()] = 1;
        $EnumSwitchMapping$0[NetworkTypeUtils.LatencyGeneration.TWO_G.ordinal()] = 2;
        $EnumSwitchMapping$0[NetworkTypeUtils.LatencyGeneration.TWO_G_P.ordinal()] = 3;
        $EnumSwitchMapping$0[NetworkTypeUtils.LatencyGeneration.THREE_G.ordinal()] = 4;
        $EnumSwitchMapping$0[NetworkTypeUtils.LatencyGeneration.THREE_G_P.ordinal()] = 5;
        $EnumSwitchMapping$0[NetworkTypeUtils.LatencyGeneration.FOUR_G.ordinal()] = 6;
    }
}
