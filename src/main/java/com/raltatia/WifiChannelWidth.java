package com.raltatia;

/**
 * Channel width of the Wi-Fi access point; the platform code n is stored as n + 3.
 */
public enum WifiChannelWidth {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    WIDTH_20MHZ(3),
    WIDTH_40MHZ(4),
    WIDTH_80MHZ(5),
    WIDTH_160MHZ(6),
    WIDTH_80MHZ_PLUS_MHZ(7),
    WIDTH_320MHZ(8);

    private final int value;

    WifiChannelWidth(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Maps the platform channel width; codes with no constant give UNKNOWN.
     */
    public static WifiChannelWidth fromValue(int channelWidth) {
        for (WifiChannelWidth item : values()) {
            if (item.ordinal() > 2 && item.value == channelWidth + 3) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
