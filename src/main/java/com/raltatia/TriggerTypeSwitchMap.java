/*
 * Fills an int array, once during class initialization, with a fixed number from 1 to 28 for each
 * of 28 TriggerType constants. Because each slot is found through ordinal() at initialization
 * time, every number stays attached to its constant even if the enum's declaration order changes.
 */
package com.raltatia;

import com.raltatia.sdk.data.trigger.TriggerType;

// Maps TriggerType ordinals to the case indices used by switches over TriggerType.
public final class TriggerTypeSwitchMap {
    /**
     * Sized to the number of TriggerType constants, so a constant with no assignment below keeps
     * Java's default of 0, which matches none of the numbers 1 to 28.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[TriggerType.values().length];

    static {
        // For example, if POWER_CONNECTED had ordinal 0, index 0 would hold 1.
        $EnumSwitchMapping$0[TriggerType.POWER_CONNECTED.ordinal()] = 1;
        $EnumSwitchMapping$0[TriggerType.POWER_DISCONNECTED.ordinal()] = 2;
        $EnumSwitchMapping$0[TriggerType.DEVICE_SHUTDOWN.ordinal()] = 3;
        $EnumSwitchMapping$0[TriggerType.BATTERY_LOW.ordinal()] = 4;
        $EnumSwitchMapping$0[TriggerType.BATTERY_OK.ordinal()] = 5;
        $EnumSwitchMapping$0[TriggerType.SCREEN_ON.ordinal()] = 6;
        $EnumSwitchMapping$0[TriggerType.SCREEN_OFF.ordinal()] = 7;
        $EnumSwitchMapping$0[TriggerType.ON_CALL.ordinal()] = 8;
        $EnumSwitchMapping$0[TriggerType.NOT_ON_CALL.ordinal()] = 9;
        $EnumSwitchMapping$0[TriggerType.TWO_G_CONNECTED.ordinal()] = 10;
        $EnumSwitchMapping$0[TriggerType.TWO_G_DISCONNECTED.ordinal()] = 11;
        $EnumSwitchMapping$0[TriggerType.THREE_G_CONNECTED.ordinal()] = 12;
        $EnumSwitchMapping$0[TriggerType.THREE_G_DISCONNECTED.ordinal()] = 13;
        $EnumSwitchMapping$0[TriggerType.FOUR_G_CONNECTED.ordinal()] = 14;
        $EnumSwitchMapping$0[TriggerType.FOUR_G_DISCONNECTED.ordinal()] = 15;
        $EnumSwitchMapping$0[TriggerType.FIVE_G_CONNECTED.ordinal()] = 16;
        $EnumSwitchMapping$0[TriggerType.FIVE_G_DISCONNECTED.ordinal()] = 17;
        $EnumSwitchMapping$0[TriggerType.FIVE_G_AVAILABLE.ordinal()] = 18;
        $EnumSwitchMapping$0[TriggerType.FIVE_G_MMWAVE_ENABLED.ordinal()] = 19;
        $EnumSwitchMapping$0[TriggerType.FIVE_G_MMWAVE_DISABLED.ordinal()] = 20;
        $EnumSwitchMapping$0[TriggerType.FIVE_G_STANDALONE_CONNECTED.ordinal()] = 21;
        $EnumSwitchMapping$0[TriggerType.FIVE_G_STANDALONE_DISCONNECTED.ordinal()] = 22;
        $EnumSwitchMapping$0[TriggerType.CELLULAR_CONNECTED.ordinal()] = 23;
        $EnumSwitchMapping$0[TriggerType.CELLULAR_DISCONNECTED.ordinal()] = 24;
        $EnumSwitchMapping$0[TriggerType.WIFI_ON.ordinal()] = 25;
        $EnumSwitchMapping$0[TriggerType.WIFI_OFF.ordinal()] = 26;
        $EnumSwitchMapping$0[TriggerType.WIFI_CONNECTED.ordinal()] = 27;
        // WIFI_DISCONNECTED gets the highest number, 28. A constant added to TriggerType without
        // its own line here maps to 0.
        $EnumSwitchMapping$0[TriggerType.WIFI_DISCONNECTED.ordinal()] = 28;
    }
}
