/*
 * Builds, once at class load, a lookup table from each TestType constant's ordinal to a fixed case
 * number from 1 to 27, in the order listed below. A switch can index the array with a constant's
 * ordinal and branch on the case number. Any ordinal not assigned here keeps the default 0, which
 * matches none of the listed cases.
 */
package com.raltatia;

/**
 * Maps each TestType ordinal to a stable 1-based case number, so a switch on the enum keeps
 * working if constants are reordered or added.
 */
public final class TestTypeSwitchMap {
    /**
     * Its length equals TestType.values().length, so every ordinal has a slot. A constant without
     * a guarded entry below reads as 0.
     */
    public static final int[] $SwitchMap$com$raltatia$TestType;

    static {
        // values() is used only for its length, to give the table one slot per constant.
        int[] ordinals = new int[TestType.values().length];
        $SwitchMap$com$raltatia$TestType = ordinals;
        // A constant missing from the loaded TestType throws NoSuchFieldError; each entry is
        // guarded separately so the rest of the table still fills.
        try {
            // This first entry writes through the local alias; it and the static field refer to
            // the same array.
            ordinals[TestType.MICRO_TEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.SMALL_TEST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.MEDIUM_TEST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.MEDIUM_LARGE_TEST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            // THREE_ONE takes case 5, between MEDIUM_LARGE_TEST and LARGE_TEST, whatever its
            // ordinal is.
            $SwitchMap$com$raltatia$TestType[TestType.THREE_ONE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.LARGE_TEST.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.HUGE_TEST.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.CONTINUOUS_TEST.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            // The massive tests take cases 9 to 16 in this order, which need not match the order
            // they are declared in.
            $SwitchMap$com$raltatia$TestType[TestType.MASSIVE_TEST2010.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.MASSIVE_TEST3015.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.MASSIVE_TEST5025.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.MASSIVE_TEST205.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.MASSIVE_TEST305.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.MASSIVE_TEST505.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.MASSIVE_TEST3010.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.MASSIVE_TEST5010.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            // The NR NSA tests take cases 17 to 20, ordered by the first number in their names.
            $SwitchMap$com$raltatia$TestType[TestType.NR_NSA_TEST_10_1.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.NR_NSA_TEST_20_1.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.NR_NSA_TEST_30_1.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.NR_NSA_TEST_50_1.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        try {
            // The two continuous variants take cases 21 and 22, separate from CONTINUOUS_TEST's
            // case 8.
            $SwitchMap$com$raltatia$TestType[TestType.CONTINUOUS_TEST_100_50.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.CONTINUOUS_TEST_1000_50.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
        }
        try {
            // The constants named by number pairs take the last cases, 23 to 27. A new constant
            // needs its own guarded entry with the next free number, 28.
            $SwitchMap$com$raltatia$TestType[TestType.TWO_TWO.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.FIVE_TWO.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.TEN_TWO.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.FIVE_FIVE.ordinal()] = 26;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType.TEN_TEN.ordinal()] = 27;
        } catch (NoSuchFieldError e) {
        }
    }
}
