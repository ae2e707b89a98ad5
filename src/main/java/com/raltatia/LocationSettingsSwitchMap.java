/*
 * Maps the four LocationSettingsTriggerType constants listed, by ordinal, to cases 1 to 4 in
 * listing order; any other constant's slot stays 0.
 */
package com.raltatia;

import com.raltatia.sdk.data.trigger.LocationSettingsTriggerType;

public final class LocationSettingsSwitchMap {
    /**
     * Sized from values() so every ordinal indexes safely.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[LocationSettingsTriggerType.values().length];

    static {
        $EnumSwitchMapping$0[LocationSettingsTriggerType.LOCATION_ENABLED_MANDATORY.ordinal()] = 1;
        $EnumSwitchMapping$0[LocationSettingsTriggerType.LOCATION_ENABLED_OPTIONAL.ordinal()] = 2;
        $EnumSwitchMapping$0[LocationSettingsTriggerType.LOCATION_DISABLED_MANDATORY.ordinal()] = 3;
        $EnumSwitchMapping$0[LocationSettingsTriggerType.LOCATION_DISABLED_OPTIONAL.ordinal()] = 4;
    }
}
