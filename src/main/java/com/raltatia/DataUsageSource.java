/*
 * Declares reads of data-usage byte counters: by day, received and Wi-Fi per day, mobile and
 * overall totals, and usage by interface, direction and unit.
 */
package com.raltatia;

import com.raltatia.sdk.data.signal.usage.DataDirection;
import com.raltatia.sdk.data.signal.usage.DataInterface;
import com.raltatia.sdk.data.signal.usage.DataUnit;

/**
 * Source of data-usage counters.
 */
public interface DataUsageSource {
    long getBytesForDay(int day);

    long getMobileBytes();

    Long getUsage(DataInterface dataInterface, DataDirection dataDirection, DataUnit dataUnit);

    long getTotalBytes();

    long getRxBytes(int day);

    long getWifiBytes(int day);
}
