/*
 * Builds three identical lookup tables over NetworkEvent, each indexed by ordinal.
 * CELLULAR_CONNECTED_STATE_UPDATED gives 1, WIFI_CONNECTED_STATE_UPDATED gives 2 and WIFI_ON_OFF
 * gives 3, while every other event keeps 0. The second and third arrays are created inside the
 * static block after the first is filled, and they reuse the same three enum locals.
 */
package com.raltatia;

import com.raltatia.sdk.domain.network.NetworkEvent;

public final class NetworkEventMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[NetworkEvent.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        NetworkEvent cellularConnected = NetworkEvent.CELLULAR_CONNECTED_STATE_UPDATED;
        $EnumSwitchMapping$0[cellularConnected.ordinal()] = 1;
        NetworkEvent wifiConnected = NetworkEvent.WIFI_CONNECTED_STATE_UPDATED;
        $EnumSwitchMapping$0[wifiConnected.ordinal()] = 2;
        NetworkEvent wifiOnOff = NetworkEvent.WIFI_ON_OFF;
        $EnumSwitchMapping$0[wifiOnOff.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[NetworkEvent.values().length];
        $EnumSwitchMapping$1[cellularConnected.ordinal()] = 1;
        $EnumSwitchMapping$1[wifiConnected.ordinal()] = 2;
        $EnumSwitchMapping$1[wifiOnOff.ordinal()] = 3;
        $EnumSwitchMapping$2 = new int[NetworkEvent.values().length];
        $EnumSwitchMapping$2[cellularConnected.ordinal()] = 1;
        $EnumSwitchMapping$2[wifiConnected.ordinal()] = 2;
        $EnumSwitchMapping$2[wifiOnOff.ordinal()] = 3;
    }
}
