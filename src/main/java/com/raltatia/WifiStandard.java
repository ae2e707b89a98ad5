package com.raltatia;

/**
 * Wi-Fi standard of the connection; the platform code n is stored as n + 3.
 */
public enum WifiStandard {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    LEGACY(4),
    N(7),
    AC(8),
    AX(9),
    AD(10),
    BE(11);

    private final int value;

    WifiStandard(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Maps the platform Wi-Fi standard; codes with no constant give UNKNOWN.
     */
    public static WifiStandard fromValue(int standard) {
        for (WifiStandard item : values()) {
            if (item.ordinal() > 2 && item.value == standard + 3) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
