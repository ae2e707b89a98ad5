/*
 * Gives each JobType a fixed positive case number, looked up by ordinal. The array is sized from
 * JobType.values(), so its length always matches the enum. The 23 constants listed here get the
 * numbers 1 to 23 in the order written. For example, the slot at CORE.ordinal() holds 2.
 */
package com.raltatia;

import com.raltatia.sdk.data.job.JobType;

public final class JobTypeOrdinalMap {
    /**
     * A JobType left out of the static block keeps the default 0, which none of the listed entries
     * uses.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[JobType.values().length];

    static {
        $EnumSwitchMapping$0[JobType.UPDATE_CONFIG.ordinal()] = 1;
        $EnumSwitchMapping$0[JobType.CORE.ordinal()] = 2;
        $EnumSwitchMapping$0[JobType.DOWNLOAD_SPEED.ordinal()] = 3;
        $EnumSwitchMapping$0[JobType.UPLOAD_SPEED.ordinal()] = 4;
        $EnumSwitchMapping$0[JobType.LATENCY.ordinal()] = 5;
        $EnumSwitchMapping$0[JobType.SEND_RESULTS.ordinal()] = 6;
        $EnumSwitchMapping$0[JobType.SEND_DAILY_RESULTS.ordinal()] = 7;
        $EnumSwitchMapping$0[JobType.SEND_SINGLE_TASK_RESULT.ordinal()] = 8;
        $EnumSwitchMapping$0[JobType.OPTIONAL_LOCATION.ordinal()] = 9;
        $EnumSwitchMapping$0[JobType.FRESH_LOCATION_OR_WIFI_IP.ordinal()] = 10;
        $EnumSwitchMapping$0[JobType.VALID_LOCATION.ordinal()] = 11;
        $EnumSwitchMapping$0[JobType.MANDATORY_LOCATION.ordinal()] = 12;
        $EnumSwitchMapping$0[JobType.UDP.ordinal()] = 13;
        $EnumSwitchMapping$0[JobType.UDP_PLUS.ordinal()] = 14;
        $EnumSwitchMapping$0[JobType.VIDEO.ordinal()] = 15;
        $EnumSwitchMapping$0[JobType.NEW_VIDEO.ordinal()] = 16;
        $EnumSwitchMapping$0[JobType.DAILY.ordinal()] = 17;
        $EnumSwitchMapping$0[JobType.PUBLIC_IP.ordinal()] = 18;
        $EnumSwitchMapping$0[JobType.REFLECTION.ordinal()] = 19;
        $EnumSwitchMapping$0[JobType.TRACEROUTE.ordinal()] = 20;
        $EnumSwitchMapping$0[JobType.TRIM_DATABASE_TABLES.ordinal()] = 21;
        $EnumSwitchMapping$0[JobType.LOW_DATA_TRANSFER.ordinal()] = 22;
        $EnumSwitchMapping$0[JobType.SCHEDULER_INFO.ordinal()] = 23;
    }
}
