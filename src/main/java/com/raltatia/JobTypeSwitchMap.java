/*
 * Lookup tables that turn a JobType into a small case number. $EnumSwitchMapping$0 and
 * $EnumSwitchMapping$1 are indexed by ordinal, and both map the same 23 constants to 1 through 23
 * in the same order. Both are filled once in the static initializer, before any code can read
 * them.
 */
package com.raltatia;

import com.raltatia.sdk.data.job.JobType;

public final class JobTypeSwitchMap {
    /**
     * Sized by JobType.values().length so every ordinal is a valid index. A constant not listed
     * below keeps the default 0, which matches no numbered case.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[JobType.values().length];
    /**
     * Declared without an initializer and assigned in the static block, reusing the constants
     * fetched while filling the first table.
     */
    public static final int[] $EnumSwitchMapping$1;

    static {
        JobType type = JobType.DOWNLOAD_SPEED;
        // Case numbers follow listing order, not ordinal order: if DOWNLOAD_SPEED had ordinal 5,
        // slot 5 would hold 1.
        $EnumSwitchMapping$0[type.ordinal()] = 1;
        JobType type1 = JobType.UPLOAD_SPEED;
        $EnumSwitchMapping$0[type1.ordinal()] = 2;
        JobType type2 = JobType.NEW_VIDEO;
        $EnumSwitchMapping$0[type2.ordinal()] = 3;
        JobType type3 = JobType.VIDEO;
        $EnumSwitchMapping$0[type3.ordinal()] = 4;
        JobType type4 = JobType.CORE;
        $EnumSwitchMapping$0[type4.ordinal()] = 5;
        JobType type5 = JobType.DAILY;
        $EnumSwitchMapping$0[type5.ordinal()] = 6;
        JobType type6 = JobType.UDP;
        // For example, UDP, the seventh constant listed, maps to 7 wherever its ordinal falls.
        $EnumSwitchMapping$0[type6.ordinal()] = 7;
        JobType type7 = JobType.LATENCY;
        $EnumSwitchMapping$0[type7.ordinal()] = 8;
        JobType type8 = JobType.PUBLIC_IP;
        $EnumSwitchMapping$0[type8.ordinal()] = 9;
        JobType type9 = JobType.REFLECTION;
        $EnumSwitchMapping$0[type9.ordinal()] = 10;
        JobType type10 = JobType.TRACEROUTE;
        $EnumSwitchMapping$0[type10.ordinal()] = 11;
        JobType type11 = JobType.UDP_PLUS;
        $EnumSwitchMapping$0[type11.ordinal()] = 12;
        JobType type12 = JobType.SCHEDULER_INFO;
        $EnumSwitchMapping$0[type12.ordinal()] = 13;
        JobType type13 = JobType.UPDATE_CONFIG;
        $EnumSwitchMapping$0[type13.ordinal()] = 14;
        JobType type14 = JobType.VALID_LOCATION;
        $EnumSwitchMapping$0[type14.ordinal()] = 15;
        JobType type15 = JobType.OPTIONAL_LOCATION;
        $EnumSwitchMapping$0[type15.ordinal()] = 16;
        JobType type16 = JobType.MANDATORY_LOCATION;
        $EnumSwitchMapping$0[type16.ordinal()] = 17;
        JobType type17 = JobType.FRESH_LOCATION_OR_WIFI_IP;
        $EnumSwitchMapping$0[type17.ordinal()] = 18;
        JobType type18 = JobType.SEND_DAILY_RESULTS;
        $EnumSwitchMapping$0[type18.ordinal()] = 19;
        JobType type19 = JobType.SEND_SINGLE_TASK_RESULT;
        $EnumSwitchMapping$0[type19.ordinal()] = 20;
        JobType type20 = JobType.SEND_RESULTS;
        $EnumSwitchMapping$0[type20.ordinal()] = 21;
        JobType type21 = JobType.TRIM_DATABASE_TABLES;
        $EnumSwitchMapping$0[type21.ordinal()] = 22;
        JobType type22 = JobType.LOW_DATA_TRANSFER;
        $EnumSwitchMapping$0[type22.ordinal()] = 23;
        // Same mapping as the first table, entry for entry, so JobType.UDP yields 7 in both. The
        // two arrays are separate, so changing one leaves the other as it is.
        $EnumSwitchMapping$1 = new int[JobType.values().length];
        $EnumSwitchMapping$1[type.ordinal()] = 1;
        $EnumSwitchMapping$1[type1.ordinal()] = 2;
        $EnumSwitchMapping$1[type2.ordinal()] = 3;
        $EnumSwitchMapping$1[type3.ordinal()] = 4;
        $EnumSwitchMapping$1[type4.ordinal()] = 5;
        $EnumSwitchMapping$1[type5.ordinal()] = 6;
        $EnumSwitchMapping$1[type6.ordinal()] = 7;
        $EnumSwitchMapping$1[type7.ordinal()] = 8;
        $EnumSwitchMapping$1[type8.ordinal()] = 9;
        $EnumSwitchMapping$1[type9.ordinal()] = 10;
        $EnumSwitchMapping$1[type10.ordinal()] = 11;
        $EnumSwitchMapping$1[type11.ordinal()] = 12;
        $EnumSwitchMapping$1[type12.ordinal()] = 13;
        $EnumSwitchMapping$1[type13.ordinal()] = 14;
        $EnumSwitchMapping$1[type14.ordinal()] = 15;
        $EnumSwitchMapping$1[type15.ordinal()] = 16;
        $EnumSwitchMapping$1[type16.ordinal()] = 17;
        $EnumSwitchMapping$1[type17.ordinal()] = 18;
        $EnumSwitchMapping$1[type18.ordinal()] = 19;
        $EnumSwitchMapping$1[type19.ordinal()] = 20;
        $EnumSwitchMapping$1[type20.ordinal()] = 21;
        $EnumSwitchMapping$1[type21.ordinal()] = 22;
        // LOW_DATA_TRANSFER gets the highest case, 23, in both tables.
        $EnumSwitchMapping$1[type22.ordinal()] = 23;
    }
}
