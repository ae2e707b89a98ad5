/*
 * Two ordinal-indexed tables, each mapping LOCATION_HAS_IMPROVED to 1 and LOCATION_EXPIRED to 2;
 * other constants stay 0.
 */
package com.raltatia;

import com.raltatia.sdk.data.trigger.LocationTriggerType;

public final class LocationTriggerSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[LocationTriggerType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        LocationTriggerType type = LocationTriggerType.LOCATION_HAS_IMPROVED;
        $EnumSwitchMapping$0[type.ordinal()] = 1;
        LocationTriggerType type1 = LocationTriggerType.LOCATION_EXPIRED;
        $EnumSwitchMapping$0[type1.ordinal()] = 2;
        // The second table repeats the first mapping in its own array, sized the same way.
        $EnumSwitchMapping$1 = new int[LocationTriggerType.values().length];
        $EnumSwitchMapping$1[type.ordinal()] = 1;
        $EnumSwitchMapping$1[type1.ordinal()] = 2;
    }
}
