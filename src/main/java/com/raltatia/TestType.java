package com.raltatia;

/**
 * Throughput test sizes in the order of TestTypeSwitchMap; each holds the megabytes it downloads
 * and uploads, which the quota checks count. The value is the 1-based position that configs store.
 */
public enum TestType {
    MICRO_TEST(1, 1),
    SMALL_TEST(2, 1),
    MEDIUM_TEST(3, 2),
    MEDIUM_LARGE_TEST(5, 2),
    THREE_ONE(3, 1),
    LARGE_TEST(10, 5),
    HUGE_TEST(20, 10),
    CONTINUOUS_TEST(50, 25),
    MASSIVE_TEST2010(20, 10),
    MASSIVE_TEST3015(30, 15),
    MASSIVE_TEST5025(50, 25),
    MASSIVE_TEST205(20, 5),
    MASSIVE_TEST305(30, 5),
    MASSIVE_TEST505(50, 5),
    MASSIVE_TEST3010(30, 10),
    MASSIVE_TEST5010(50, 10),
    NR_NSA_TEST_10_1(10, 1),
    NR_NSA_TEST_20_1(20, 1),
    NR_NSA_TEST_30_1(30, 1),
    NR_NSA_TEST_50_1(50, 1),
    CONTINUOUS_TEST_100_50(100, 50),
    CONTINUOUS_TEST_1000_50(1000, 50),
    TWO_TWO(2, 2),
    FIVE_TWO(5, 2),
    TEN_TWO(10, 2),
    FIVE_FIVE(5, 5),
    TEN_TEN(10, 10);

    private final int downloadMb;
    private final int uploadMb;

    TestType(int downloadMb, int uploadMb) {
        this.downloadMb = downloadMb;
        this.uploadMb = uploadMb;
    }

    public int getDownloadSize() {
        return downloadMb * IoConstants.ONE_MB;
    }

    public int getUploadSize() {
        return uploadMb * IoConstants.ONE_MB;
    }

    public int getValue() {
        return ordinal() + 1;
    }

    public static TestType fromValue(int value) {
        for (TestType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
