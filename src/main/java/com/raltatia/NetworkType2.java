/*
 * Connection categories with integer codes read through getValue. TYPE_5G and TYPE_5G_SA share
 * code 9, so a code alone cannot tell them apart.
 */
package com.raltatia;

public enum NetworkType2 {
    UNKNOWN(0),
    OFFLINE(1),
    TYPE_WIFI(2),
    TYPE_2G(3),
    TYPE_3G(4),
    TYPE_4G(5),
    TYPE_CELLULAR_UNKNOWN(6),
    TYPE_ETHERNET(7),
    TYPE_OTHER(8),
    TYPE_5G(9),
    TYPE_5G_SA(9),
    TYPE_5G_NSA(10),
    TYPE_5G_MMWAVE(11);

    private final int value;

    NetworkType2(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }
}
