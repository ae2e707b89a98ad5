package com.raltatia;

/**
 * Throughput test sizes (also read as LogTag, TestType2 and TestQuotaTier); the value is the
 * number the config sends for a size.
 */
public enum TestType {
    MICRO_TEST, SMALL_TEST, MEDIUM_TEST, MEDIUM_LARGE_TEST, THREE_ONE, LARGE_TEST, HUGE_TEST, CONTINUOUS_TEST,
    MASSIVE_TEST2010, MASSIVE_TEST3015, MASSIVE_TEST5025, MASSIVE_TEST205, MASSIVE_TEST305, MASSIVE_TEST505,
    MASSIVE_TEST3010, MASSIVE_TEST5010, NR_NSA_TEST_10_1, NR_NSA_TEST_20_1, NR_NSA_TEST_30_1, NR_NSA_TEST_50_1,
    CONTINUOUS_TEST_100_50, CONTINUOUS_TEST_1000_50, TWO_TWO, FIVE_TWO, TEN_TWO, FIVE_FIVE, TEN_TEN;

    public int getValue() {
        return ordinal() + 1;
    }

    /**
     * Null for a number that names no size.
     */
    public static TestType fromValue(int value) {
        for (TestType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
