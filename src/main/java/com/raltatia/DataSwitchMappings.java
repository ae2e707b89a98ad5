/*
 * Lookup tables that turn enum ordinals into small case numbers, so a switch over DataInterface,
 * DataDirection or DataUnit can branch on an int. Each table is sized to its enum's value count,
 * and any entry never assigned stays 0. CELL and WIFI map to 1 and 2, TX and RX map to 1 and 2,
 * and BYTES, PACKETS and DROPPED map to 1, 2 and 3.
 */
package com.raltatia;

import com.raltatia.sdk.data.signal.usage.DataDirection;
import com.raltatia.sdk.data.signal.usage.DataInterface;
import com.raltatia.sdk.data.signal.usage.DataUnit;

public final class DataSwitchMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[DataInterface.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    /**
     * The four DataUnit tables are filled identically, each giving its own switch the same case
     * numbers.
     */
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;
    public static final int[] $EnumSwitchMapping$5;
    public static final int[] $EnumSwitchMapping$6;

    static {
        $EnumSwitchMapping$0[DataInterface.CELL.ordinal()] = 1;
        $EnumSwitchMapping$0[DataInterface.WIFI.ordinal()] = 2;
        $EnumSwitchMapping$1 = new int[DataDirection.values().length];
        // Each constant is read once and reused for both direction tables.
        DataDirection tx = DataDirection.TX;
        $EnumSwitchMapping$1[tx.ordinal()] = 1;
        DataDirection rx = DataDirection.RX;
        $EnumSwitchMapping$1[rx.ordinal()] = 2;
        $EnumSwitchMapping$2 = new int[DataDirection.values().length];
        $EnumSwitchMapping$2[tx.ordinal()] = 1;
        $EnumSwitchMapping$2[rx.ordinal()] = 2;
        $EnumSwitchMapping$3 = new int[DataUnit.values().length];
        DataUnit bytes = DataUnit.BYTES;
        $EnumSwitchMapping$3[bytes.ordinal()] = 1;
        DataUnit packets = DataUnit.PACKETS;
        $EnumSwitchMapping$3[packets.ordinal()] = 2;
        DataUnit dropped = DataUnit.DROPPED;
        $EnumSwitchMapping$3[dropped.ordinal()] = 3;
        $EnumSwitchMapping$4 = new int[DataUnit.values().length];
        $EnumSwitchMapping$4[bytes.ordinal()] = 1;
        $EnumSwitchMapping$4[packets.ordinal()] = 2;
        $EnumSwitchMapping$4[dropped.ordinal()] = 3;
        $EnumSwitchMapping$5 = new int[DataUnit.values().length];
        $EnumSwitchMapping$5[bytes.ordinal()] = 1;
        $EnumSwitchMapping$5[packets.ordinal()] = 2;
        $EnumSwitchMapping$5[dropped.ordinal()] = 3;
        $EnumSwitchMapping$6 = new int[DataUnit.values().length];
        $EnumSwitchMapping$6[bytes.ordinal()] = 1;
        $EnumSwitchMapping$6[packets.ordinal()] = 2;
        $EnumSwitchMapping$6[dropped.ordinal()] = 3;
    }
}
