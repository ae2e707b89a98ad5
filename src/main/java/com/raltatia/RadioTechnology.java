/*
 * Maps radio access technologies to fixed representation numbers and back, and converts telephony
 * network-type integers into these constants. A static block fills a SparseArray from each
 * constant's number when the class loads, and it throws a RuntimeException if two constants share
 * a number, so fromRepNumber is a plain lookup. fromNetworkType uses its own switch instead, and
 * the device SDK level gates the newer types.
 */
package com.raltatia;

import android.os.Build;
import android.util.SparseArray;

public enum RadioTechnology {
    UNKNOWN(0),
    GPRS(1),
    EDGE(2),
    UMTS(3),
    CDMA(4),
    EVDO0(5),
    EVDOA(6),
    XRTT(7),
    HSDPA(8),
    HSUPA(9),
    HSPA(10),
    IDEN(11),
    EVDOB(12),
    LTE(13),
    EHRPD(14),
    HSPAP(15),
    GSM(16),
    TD_SCDMA(17),
    IWLAN(18),
    LTE_CA(19),
    NR_5G(20),
    FIVEG_LTE(21),
    FIVEG_UNKNOWN(22);

    /**
     * These equal the repNumbers of LTE_CA and NR_5G, but fromNetworkType compares against the
     * literals 19 and 20 rather than these constants.
     */
    public static final int NETWORK_TYPE_LTE_CA = 19;
    public static final int NETWORK_TYPE_NR = 20;
    
    private final int repNumber;

    RadioTechnology(int repNumber) {
        this.repNumber = repNumber;
    }

    public final int getRepNumber() {
        return this.repNumber;
    }

    /**
     * Sized to the number of constants and declared before the static block, so the map exists
     * when that block runs.
     */
    private static final SparseArray<RadioTechnology> repToEnum = new SparseArray<>(values().length);

    /**
     * Returns null for a number that no constant carries, such as 23.
     */
    public static RadioTechnology fromRepNumber(int repNumber) {
        return repToEnum.get(repNumber);
    }


    public static RadioTechnology fromNetworkType(int networkType) {
        // 19 is checked before the switch and gives LTE_CA whatever the SDK level.
        if (networkType != 19) {
            switch (networkType) {
                case 0:
                    return UNKNOWN;
                case 1:
                    return GPRS;
                case 2:
                    return EDGE;
                case 3:
                    return UMTS;
                case 4:
                    return CDMA;
                case 5:
                    return EVDO0;
                case 6:
                    return EVDOA;
                case 7:
                    return XRTT;
                case 8:
                    return HSDPA;
                case 9:
                    return HSUPA;
                case 10:
                    return HSPA;
                case 11:
                    return IDEN;
                case 12:
                    return EVDOB;
                case 13:
                    return LTE;
                case 14:
                    return EHRPD;
                case 15:
                    return HSPAP;
                default:
                    // 16 to 18 are mapped only on SDK 25 and up; on older SDKs they fall through
                    // to UNKNOWN, so 17 on SDK 24 gives UNKNOWN.
                    if (Build.VERSION.SDK_INT >= 25) {
                        switch (networkType) {
                            case 16:
                                return GSM;
                            case 17:
                                return TD_SCDMA;
                            case 18:
                                return IWLAN;
                        }
                    }
                    // 20 maps to NR_5G only above SDK 27. Any other value, and 21 or 22, comes
                    // back as UNKNOWN, so this method never returns FIVEG_LTE or FIVEG_UNKNOWN.
                    if (Build.VERSION.SDK_INT > 27) {
                        if (networkType == 20) {
                            return NR_5G;
                        }
                    }
                    return UNKNOWN;
            }
        } else {
            return LTE_CA;
        }
    }

    static {
        // If a number is repeated, class initialization fails and the exception names both
        // constants, rather than the later constant replacing the earlier one.
        for (RadioTechnology radioTechnology : values()) {
            RadioTechnology existing = repToEnum.get(radioTechnology.getRepNumber());
            if (existing == null) {
                repToEnum.put(radioTechnology.getRepNumber(), radioTechnology);
            } else {
                throw new RuntimeException("Duplicate representation number " + radioTechnology.getRepNumber() + " for " + radioTechnology.name() + ", already assigned to " + existing.name());
            }
        }
    }
}
