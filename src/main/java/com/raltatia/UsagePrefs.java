package com.raltatia;

import android.content.Context;

public final class UsagePrefs {

    public static final Object LOCK = new Object();

    /**
     * 30 days rather than a calendar month: 30 × 24 × 3600 × 1000 = 2,592,000,000 ms.
     */
    private static final long MILLIS_IN_A_MONTH = 30L * 24L * 60L * 60L * 1000L;


    /**
     * Retrieve a saved long value, or return 0 and default to zero
     */
    public static long getOrInitLong(Context ctx, String key) {
        String value = PreferenceStore.getPrefString(ctx, null, key);
        if (value == null) {
            PreferenceStore.putPrefString(ctx, null, key, "0");
            value = "0";
        }
        // A stored value that is not a long throws NumberFormatException.
        return Long.parseLong(value);
    }

    /**
     * Retrieve a timestamp stored as a long value in the prefs.
     * When not set, set and return the current timestamp, else return that value.
     */
    public static long getOrInitTimestamp(Context ctx, String key) {
        long timeInMillis;
        String value = PreferenceStore.getPrefString(ctx, null, key);

        if (value == null) {
            timeInMillis = System.currentTimeMillis();
            PreferenceStore.putPrefString(ctx, null, key, String.valueOf(timeInMillis));
        } else {
            timeInMillis = Long.parseLong(value);
        }
        return timeInMillis;
    }


    /**
     * Returns true and restarts the period once 30 days have passed since the stored start. Only
     * the two known start keys also zero their counters. Any other key only gets a new start time.
     */
    public static boolean resetQuotaIfExpired(Context ctx, String timestamp) {

        // read the quota period start time, initializing it when missing
        long timeInMillis = getOrInitTimestamp(ctx, timestamp);

        boolean reset = false;
        if (System.currentTimeMillis() - timeInMillis >= MILLIS_IN_A_MONTH) {
            // set the new start time stamp to the current time
            PreferenceStore
                    .putPrefString(ctx, null, timestamp, String.valueOf(System.currentTimeMillis()));

            // set the current monthly data usage to zero
            String str = "0";
            if ("MonthlyCellQuotaStartTime".equals(timestamp)) {
                PreferenceStore
                        .putPrefString(ctx, null, "CurrentMonthlyCellUsage", str);
                PreferenceStore
                        .putPrefString(ctx, null, "w_limit_0", str);
            } else if ("MonthlyCellQuotaVidStartTime".equals(timestamp)) {
                PreferenceStore
                        .putPrefString(ctx, null, "CurrentMonthlyCellUsageVIDEO", str);
                PreferenceStore
                        .putPrefString(ctx, null, "w_limit_1", str);
            }
            reset = true;
        }
        return reset;
    }

    /**
     * Checks if the quota can be consumed. If so makes the consumption.
     * Returns false otherwise
     */
    public static boolean tryConsumeQuota(
            Context ctx,
            long estimatedBytes,
            boolean willConsume,
            long monthlyLimitBytes,
            String key
    ) {
        // Holding LOCK makes the check and the increment one step for every caller that uses it.
        // Example: limit 1000, used 900, estimate 150 gives 100 < 150, so the quota is refused.
        synchronized (LOCK) {
            // if over the quota, return false
            if (monthlyLimitBytes - getOrInitLong(ctx, key) < estimatedBytes) {
                return false;
            }
            if (willConsume) {
                long actualBytes = getOrInitLong(ctx, key);
                PreferenceStore
                        .putPrefString(ctx, null, key, String.valueOf(actualBytes + estimatedBytes));
            }
        }
        return true;
    }

    /**
     * Calculates how much mobile data the packets pings are going to use
     */
    public static long estimateTransferBytes(long totalBytes) {
        if (totalBytes == 0L) {
            return totalBytes;
        }
        // Example: 3000 bytes uses a 1500 payload and 3000/1500 + 1 = 3 chunks, giving 1540 × (3 +
        // 3) = 9240. For 500 bytes: 540 × (2 + 3) = 2700.
        long firstHopMtu = 1500L;
        long ipMtu = totalBytes > 1500L ? firstHopMtu : totalBytes;
        long ipHeadersAndOptions = 20L + 20L; // two headers of 20 bytes each
        long tcpChunkPayload = ipMtu;
        long chunkCount = totalBytes / tcpChunkPayload + 1L; // number of needed tcp chunks
        long ackCount = 3L;
        return (tcpChunkPayload + ipHeadersAndOptions) * (chunkCount + ackCount);
    }

    /**
     * Measures how much mobile data the packets pings are going to use with usual packets sizes for ping
     */
    public static long estimateBytes(int pingsToSend, int pingSize) {
        // Example: 10 pings of 56 bytes give 640 + 840 = 1480 bytes.
        return (pingSize + 8) * pingsToSend
                // total size of echo requests with an 8 byte icmp header
                + (pingSize + 20 + 8) * pingsToSend; // total size of echo replies with an extra 20 byte ip header
    }
}
