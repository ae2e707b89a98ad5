/*
 * Decides whether a test fits within a per-label byte quota kept in persistent preferences, and
 * can record the usage. checkQuotaForTest maps the test type to its upload and download sizes and
 * hands them to tryConsumeQuota. That method restarts a 30-day window once it has expired and
 * inflates each size by estimateDataUsage to cover packet overhead. It then compares the total
 * with endTime minus the consumed counter. Preference keys end with the config label, so each
 * label has its own window and counter.
 */
package com.raltatia;

import android.content.Context;

/**
 * Utility for managing data quota restrictions.
 * This determines whether tests may run within a stored per-test quota.
 */
public final class DataQuotaManager {

    /**
     * Held around the read, compare and add of the consumed counter, so two callers in this
     * process cannot both pass against the same remaining amount.
     */
    public static final Object quotaLock = new Object();

    /**
     * Checks if there is enough quota remaining to run a test.
     * 
     * @param context The application context
     * @param testConfig The test configuration to check
     * @param consume Whether to consume the quota if check passes
     * @return true if test can run, false if quota exceeded
     */
    public static boolean checkQuotaForTest(Context context, TestConfig testConfig, boolean consume) {
        final long downBytes;
        final long upBytes;
        // An endTime of zero means no quota applies: the test is allowed and nothing is recorded.
        if (testConfig.endTime == 0L) return true;
        // Each listed type reads its own sizes from its TestType constant; the branches differ
        // only in which constant they use.
        switch (testConfig.testType) {
            case MICRO_TEST:
            {

                final TestType m = TestType.MICRO_TEST;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case SMALL_TEST:
            {

                final TestType m = TestType.SMALL_TEST;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case MEDIUM_TEST: {

                final TestType m = TestType.MEDIUM_TEST;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case MEDIUM_LARGE_TEST:
            {

                final TestType m = TestType.MEDIUM_LARGE_TEST;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case THREE_ONE:
            {

                final TestType m = TestType.THREE_ONE;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case LARGE_TEST:
            {
                final TestType m = TestType.LARGE_TEST;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case HUGE_TEST:
            {
                final TestType m = TestType.HUGE_TEST;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case CONTINUOUS_TEST:
            {
                final TestType m = TestType.CONTINUOUS_TEST;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case MASSIVE_TEST2010:
            {
                final TestType m = TestType.MASSIVE_TEST2010;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case MASSIVE_TEST3015:
            {
                final TestType m = TestType.MASSIVE_TEST3015;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case MASSIVE_TEST5025:
            {
                final TestType m = TestType.MASSIVE_TEST5025;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case MASSIVE_TEST205:
            {
                final TestType m = TestType.MASSIVE_TEST205;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case MASSIVE_TEST305:
            {
                final TestType m = TestType.MASSIVE_TEST305;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case MASSIVE_TEST505:
            {
                final TestType m = TestType.MASSIVE_TEST505;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case MASSIVE_TEST3010:
            {
                final TestType m = TestType.MASSIVE_TEST3010;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case MASSIVE_TEST5010:
            {
                final TestType m = TestType.MASSIVE_TEST5010;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case NR_NSA_TEST_10_1:
            {
                final TestType m = TestType.NR_NSA_TEST_10_1;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case NR_NSA_TEST_20_1:
            {
                final TestType m = TestType.NR_NSA_TEST_20_1;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case NR_NSA_TEST_30_1:
            {
                final TestType m = TestType.NR_NSA_TEST_30_1;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case NR_NSA_TEST_50_1:
            {
                final TestType m = TestType.NR_NSA_TEST_50_1;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case CONTINUOUS_TEST_100_50:
            {
                final TestType m = TestType.CONTINUOUS_TEST_100_50;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case CONTINUOUS_TEST_1000_50:
            {
                final TestType m = TestType.CONTINUOUS_TEST_1000_50;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case TWO_TWO: {
                final TestType m = TestType.TWO_TWO;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case FIVE_TWO:{
                final TestType m = TestType.FIVE_TWO;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case TEN_TWO:{
                final TestType m = TestType.TEN_TWO;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case FIVE_FIVE:{
                final TestType m = TestType.FIVE_FIVE;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            case TEN_TEN:{
                final TestType m = TestType.TEN_TEN;
                upBytes = m.getUploadSize();
                downBytes = m.getDownloadSize();
                break;
            }
            // An unlisted type needs zero bytes, so it passes whenever the consumed counter has
            // not gone past endTime.
            default: {
                upBytes = 0;
                downBytes = 0;
                break;
            }
        }
        final long downloadDataUse = downBytes;
        final long uploadDataUse = upBytes;
        return tryConsumeQuota(context, downloadDataUse, uploadDataUse, testConfig, consume);

    }

    public static boolean tryConsumeQuota(Context context, long download, long upload, TestConfig testConfig, boolean consume) {
        // The current time doubles as the default: if the read returns exactly that value, no
        // window start was stored, so one is written now.
        final long startTime = System.currentTimeMillis();
        long startTimeStored = PersistentStorage.getLongPreference(context, "TestSizeQuotaStartTime:" + testConfig.label, startTime);
        if (startTimeStored == startTime) {
            PersistentStorage.setLongPreference(context, "TestSizeQuotaStartTime:" + testConfig.label, startTime);
        }

        // The quota period lasts 30 days
        if (System.currentTimeMillis() - startTimeStored >= 2592000000L) {

            // 2592000000 ms is 30 × 86,400,000 ms. An expired window restarts at now, and the
            // consumed counter goes back to zero.
            final long now = System.currentTimeMillis();
            PersistentStorage.setLongPreference(context, "TestSizeQuotaStartTime:" + testConfig.label, now);
            PersistentStorage.setLongPreference(context, "TestSizeCurrentQuota:" + testConfig.label, 0L);
        }

        // Raw sizes are inflated for packet overhead before the check, so the quota is charged
        // more than the payload bytes.
        final long downloadData = estimateDataUsage(download);
        final long uploadData = estimateDataUsage(upload);
        final long requiredRemaining = downloadData + uploadData;
        synchronized (quotaLock) {
            final long currentQuota = PersistentStorage.getLongPreference(context, "TestSizeCurrentQuota:" + testConfig.label, 0L);
            // endTime serves as the byte ceiling here; remaining can be negative if earlier use
            // went past it, and then the check fails.
            final long remainingQuota = testConfig.endTime - currentQuota;
            final boolean success = remainingQuota >= requiredRemaining;
            if (success && consume) {
                // The counter is read again inside the lock and the required amount added, so it
                // only grows until the window resets.
                PersistentStorage.setLongPreference(context, "TestSizeCurrentQuota:" + testConfig.label, PersistentStorage.getLongPreference(context, "TestSizeCurrentQuota:" + testConfig.label, 0L) + requiredRemaining);
            }
            return success;
        }
    }



    /**
     * Example: raw 3000 gives 1540 bytes per packet and 4 + 2 = 6 packets, so 9240; raw 500 gives
     * 540 × 5 = 2700.
     */
    public static long estimateDataUsage(long raw) {
        // Zero returns early, which also avoids dividing by zero further down.
        if (raw == 0) {
            return raw;
        }

        // Packets of at most 1500 bytes, each with 40 bytes overhead, plus four extra packets
        final long mtuSize = 1500L;
        final long firstPackage =  40 + Math.min(raw, mtuSize);
        // Whole packets only: the division truncates, so raw 2000 counts one full-size packet plus
        // the four extra.
        final long packages = 3 + 1 + raw / Math.min(raw, mtuSize);
        return packages * firstPackage;
    }
}
