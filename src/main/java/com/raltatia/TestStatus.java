package com.raltatia;

/**
 * Display override network type of the telephony display info; the platform code n is stored as n + 2.
 */
public enum TestStatus {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    NONE(2),
    LTE_CA(3),
    LTE_ADVANCED_PRO(4),
    NR_NSA(5),
    NR_NSA_MMWAVE(6),
    NR_ADVANCED(7);

    private final int value;

    TestStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Maps the platform override type; unknown types give UNKNOWN.
     */
    public static TestStatus fromValue(int overrideType) {
        for (TestStatus item : values()) {
            if (item.ordinal() > 1 && item.value == overrideType + 2) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
