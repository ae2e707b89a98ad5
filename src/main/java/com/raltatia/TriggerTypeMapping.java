/*
 * Builds two int tables indexed by TriggerType ordinal. Only LOCATION_HAS_IMPROVED's slot is set
 * to 1 and every other slot stays 0, so a lookup separates that case from all the others.
 */
package com.raltatia;

import com.raltatia.sdk.data.trigger.TriggerType;

public final class TriggerTypeMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[TriggerType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        TriggerType type = TriggerType.LOCATION_HAS_IMPROVED;
        $EnumSwitchMapping$0[type.ordinal()] = 1;
        $EnumSwitchMapping$1 = new int[TriggerType.values().length];
        $EnumSwitchMapping$1[type.ordinal()] = 1;
    }
}
