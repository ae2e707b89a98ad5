/*
 * Gives the same 23 JobType constants a second, independent numbering, also read by ordinal. The
 * numbers differ from those in JobTypeOrdinalMap: CORE is 6 here but 2 there, and DOWNLOAD_SPEED
 * is 1 here but 3 there. Values from the two tables are therefore not interchangeable.
 */
package com.raltatia;

import com.raltatia.sdk.data.job.JobType;

public final class JobTypeOrdinalMapAlt {
    /**
     * Sized from the enum, so any constant not listed below keeps the default 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[JobType.values().length];

    static {
        $EnumSwitchMapping$0[JobType.DOWNLOAD_SPEED.ordinal()] = 1;
        $EnumSwitchMapping$0[JobType.UPLOAD_SPEED.ordinal()] = 2;
        $EnumSwitchMapping$0[JobType.NEW_VIDEO.ordinal()] = 3;
        $EnumSwitchMapping$0[JobType.VIDEO.ordinal()] = 4;
        $EnumSwitchMapping$0[JobType.LATENCY.ordinal()] = 5;
        $EnumSwitchMapping$0[JobType.CORE.ordinal()] = 6;
        $EnumSwitchMapping$0[JobType.DAILY.ordinal()] = 7;
        $EnumSwitchMapping$0[JobType.UDP.ordinal()] = 8;
        $EnumSwitchMapping$0[JobType.PUBLIC_IP.ordinal()] = 9;
        $EnumSwitchMapping$0[JobType.REFLECTION.ordinal()] = 10;
        $EnumSwitchMapping$0[JobType.TRACEROUTE.ordinal()] = 11;
        $EnumSwitchMapping$0[JobType.UDP_PLUS.ordinal()] = 12;
        $EnumSwitchMapping$0[JobType.SCHEDULER_INFO.ordinal()] = 13;
        $EnumSwitchMapping$0[JobType.UPDATE_CONFIG.ordinal()] = 14;
        $EnumSwitchMapping$0[JobType.VALID_LOCATION.ordinal()] = 15;
        $EnumSwitchMapping$0[JobType.OPTIONAL_LOCATION.ordinal()] = 16;
        $EnumSwitchMapping$0[JobType.MANDATORY_LOCATION.ordinal()] = 17;
        $EnumSwitchMapping$0[JobType.FRESH_LOCATION_OR_WIFI_IP.ordinal()] = 18;
        $EnumSwitchMapping$0[JobType.SEND_RESULTS.ordinal()] = 19;
        $EnumSwitchMapping$0[JobType.SEND_DAILY_RESULTS.ordinal()] = 20;
        $EnumSwitchMapping$0[JobType.SEND_SINGLE_TASK_RESULT.ordinal()] = 21;
        $EnumSwitchMapping$0[JobType.TRIM_DATABASE_TABLES.ordinal()] = 22;
        $EnumSwitchMapping$0[JobType.LOW_DATA_TRANSFER.ordinal()] = 23;
    }
}
