package com.raltatia;

/**
 * Maps each TestType2 ordinal to a stable 1-based case number, so a switch on the enum keeps
 * working if constants are reordered or added.
 */
public final class TestTypeSwitchMap {
    public static final int[] $SwitchMap$com$raltatia$TestType;

    static {
        // Sized from values() so every ordinal has a slot; constants not listed here keep 0, which
        // matches no case and falls to default.
        int[] ordinals = new int[TestType2.values().length];
        $SwitchMap$com$raltatia$TestType = ordinals;
        // A constant missing from the loaded TestType2 throws NoSuchFieldError; each entry is
        // guarded separately so the rest of the table still fills.
        try {
            ordinals[TestType2.MICRO_TEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.SMALL_TEST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.MEDIUM_TEST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Case numbers are positional and must match the switch that reads this table;
            // renumbering one entry silently retargets that branch.
            $SwitchMap$com$raltatia$TestType[TestType2.MEDIUM_LARGE_TEST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.THREE_ONE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.LARGE_TEST.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.HUGE_TEST.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.CONTINUOUS_TEST.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.MASSIVE_TEST2010.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.MASSIVE_TEST3015.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.MASSIVE_TEST5025.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.MASSIVE_TEST205.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.MASSIVE_TEST305.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.MASSIVE_TEST505.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.MASSIVE_TEST3010.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.MASSIVE_TEST5010.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.NR_NSA_TEST_10_1.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.NR_NSA_TEST_20_1.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.NR_NSA_TEST_30_1.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.NR_NSA_TEST_50_1.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.CONTINUOUS_TEST_100_50.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.CONTINUOUS_TEST_1000_50.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.TWO_TWO.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.FIVE_TWO.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.TEN_TWO.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.FIVE_FIVE.ordinal()] = 26;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$raltatia$TestType[TestType2.TEN_TEN.ordinal()] = 27;
        } catch (NoSuchFieldError e) {
        }
    }
}
