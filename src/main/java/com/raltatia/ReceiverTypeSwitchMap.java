/*
 * Maps each ReceiverType constant, by ordinal, to a case number from 1 to 6, BATTERY_STATE through
 * RADIO_STATE, so a switch can dispatch on the receiver type; unassigned constants keep 0.
 */
package com.raltatia;

import com.raltatia.sdk.data.receiver.ReceiverType;

/**
 * Switch map used to implement enum-based dispatch over ReceiverType.
 */
public final class ReceiverTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[ReceiverType.values().length];

    static {
        $EnumSwitchMapping$0[ReceiverType.BATTERY_STATE.ordinal()] = 1;
        $EnumSwitchMapping$0[ReceiverType.CALL_STATE.ordinal()] = 2;
        $EnumSwitchMapping$0[ReceiverType.DEVICE_SHUTDOWN.ordinal()] = 3;
        $EnumSwitchMapping$0[ReceiverType.POWER_STATE.ordinal()] = 4;
        $EnumSwitchMapping$0[ReceiverType.SCREEN_STATE.ordinal()] = 5;
        $EnumSwitchMapping$0[ReceiverType.RADIO_STATE.ordinal()] = 6;
    }
}
