package com.raltatia;

/**
 * Preferred network mode setting; the platform mode number n is stored as n + 3.
 */
public enum PreferredNetworkMode {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    MODE_0(3),
    MODE_1(4),
    MODE_2(5),
    MODE_3(6),
    MODE_4(7),
    MODE_5(8),
    MODE_6(9),
    MODE_7(10),
    MODE_8(11),
    MODE_9(12),
    MODE_10(13),
    MODE_11(14),
    MODE_12(15),
    MODE_13(16),
    MODE_14(17),
    MODE_15(18),
    MODE_16(19),
    MODE_17(20),
    MODE_18(21),
    MODE_19(22),
    MODE_20(23),
    MODE_21(24),
    MODE_22(25),
    MODE_23(26),
    MODE_24(27),
    MODE_25(28),
    MODE_26(29),
    MODE_27(30),
    MODE_28(31),
    MODE_29(32),
    MODE_30(33),
    MODE_31(34),
    MODE_32(35),
    MODE_33(36);

    private final int value;

    PreferredNetworkMode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Maps the platform mode number; numbers outside the known modes give UNKNOWN.
     */
    public static PreferredNetworkMode fromValue(int mode) {
        for (PreferredNetworkMode item : values()) {
            if (item.ordinal() > 2 && item.value == mode + 3) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
