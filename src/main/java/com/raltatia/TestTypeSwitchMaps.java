/*
 * Fills two lookup tables of case numbers when the class loads: networkGenerationMap by
 * NetworkGeneration ordinal, and testTypeMap by IntEnumValues.toIndex slot. TestEligibility reads
 * testTypeMap as testTypeMap[testType - 1]. Unassigned slots stay 0, which TestEligibility's
 * switches send to the default branch.
 */
package com.raltatia;

public final class TestTypeSwitchMaps {
    /**
     * CDMA, TD_SCDMA, _2G, _3G, _4G and _5G get 1 through 6 in that order.
     */
    public static final int[] networkGenerationMap = new int[NetworkGeneration.values().length];
    // Maps a test type's ordinal to its case in TestEligibility's switches.
    public static final int[] testTypeMap;

    static {
        // Each assignment sits in its own try, so a NoSuchFieldError leaves only that slot at 0
        // while the rest are still filled.
        try {
            networkGenerationMap[NetworkGeneration.CDMA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            networkGenerationMap[NetworkGeneration.TD_SCDMA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            networkGenerationMap[NetworkGeneration._2G.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            networkGenerationMap[NetworkGeneration._3G.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            networkGenerationMap[NetworkGeneration._4G.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            networkGenerationMap[NetworkGeneration._5G.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        // The values come from IntEnumValues.copyValues(6), and each assignment pairs a
        // IntEnumValues.toIndex(n) result with the case number used in TestEligibility.
        testTypeMap = new int[IntEnumValues.copyValues(6).length];
        // This slot gets case 1 of isTestWindowOpen and getLastTestTime; the assignments below
        // hand out cases 2 through 6 in turn.
        try {
            testTypeMap[IntEnumValues.toIndex(4)] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            testTypeMap[IntEnumValues.toIndex(2)] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            testTypeMap[IntEnumValues.toIndex(3)] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            testTypeMap[IntEnumValues.toIndex(5)] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            testTypeMap[IntEnumValues.toIndex(6)] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            testTypeMap[IntEnumValues.toIndex(1)] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
