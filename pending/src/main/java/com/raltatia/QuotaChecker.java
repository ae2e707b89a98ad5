package com.raltatia;

import android.content.Context;

import com.raltatia.sdk.framework.SdkState;

public final class QuotaChecker {
    /**
     * Returns whether the estimated traffic for a cell collection fits the monthly quota of the
     * current network. Off mobile, it returns false when the DNS server check fails.
     */
    public static boolean isCellQuotaOk(Context context, int wifiEnergy, int cellEnergy) {
        // Starts with the Wi-Fi offset and is replaced by the cell offset on mobile, so
        // remainingCycles below is always taken against the active network.
        int monthlyTotalQuotaLimit = SdkState.getConfig().wifiCycleOffset;
        boolean isCell = false;
        if (ConnectionInformation.isOnMobileNetwork(context)) {
            monthlyTotalQuotaLimit = SdkState.getConfig().cellCycleOffset;
            isCell = true;
        } else if (!ConnectionInformation.getDnsServers(context, SdkState.getConfig().connectionRequirement)) {
            return false;
        }
        boolean extraTrafficEnabled = SdkState.getConfig().extraTrafficEnabled;
        int extraTrafficCount = SdkState.getConfig().extraTrafficCount;
        int extraTrafficSize = SdkState.getConfig().extraTrafficSize;
        boolean cycleTrafficEnabled = SdkState.getConfig().cycleTrafficEnabled;
        int cycleTrafficCount = SdkState.getConfig().cycleTrafficCount;
        // Cycles left in the period: with cycleLength 30 and offset 11, 30 - 10 = 20.
        int remainingCycles = SdkState.getConfig().cycleLength - (monthlyTotalQuotaLimit - 1);
        String monthlyTotalQuotaPrefKey = isCell ? "CurrentMonthlyCellUsage" : "w_limit_0";
        long monthlyTotalUsageQuotaLimit = isCell ? SdkState.getConfig().monthlyCellQuota : SdkState.getConfig().monthlyWifiQuota;
        UsagePrefs.resetQuotaIfExpired(context, "MonthlyCellQuotaStartTime");
        // Estimate: wifiEnergy * (cellEnergy + 28), plus extra traffic, plus per-cycle traffic
        // times the cycles left. With 10, 100, no extras: 10 * 128 = 1280. The long cast keeps the
        // product from overflowing int. Cycle traffic counts only when extra traffic is also on.
        return UsagePrefs.tryConsumeQuota(context, (long) wifiEnergy * (cellEnergy + 20 + 8)
                        + (extraTrafficEnabled ? UsagePrefs.estimateBytes(extraTrafficCount, extraTrafficSize) : 0L)
                        + (extraTrafficEnabled && cycleTrafficEnabled ? UsagePrefs.estimateBytes(cycleTrafficCount, extraTrafficSize) * remainingCycles : 0L),
                true, monthlyTotalUsageQuotaLimit, monthlyTotalQuotaPrefKey);
    }

    /**
     * Same check as isCellQuotaOk with the chosen test tier's download and upload sizes added;
     * isCellQuotaRequired is passed through to the quota check in place of the fixed true.
     */
    public static boolean isCellQuotaOkForTest(Context context, LogTag testType, int wifiEnergy, int cellEnergy, boolean isCellQuotaRequired) {
        int monthlyTestRunsLimit = SdkState.getConfig().wifiCycleOffset;
        boolean isCell = false;
        if (ConnectionInformation.isOnMobileNetwork(context)) {
            monthlyTestRunsLimit = SdkState.getConfig().cellCycleOffset;
            isCell = true;
        } else if (!ConnectionInformation.getDnsServers(context, SdkState.getConfig().connectionRequirement)) {
            return false;
        }
        int downloadSize;
        int uploadSize = 0;
        switch (testType) {
            case MICRO_TEST:
                downloadSize = TestQuotaTier.MICRO_TEST.getDownloadSize();
                uploadSize = TestQuotaTier.MICRO_TEST.getUploadSize();
                break;
            case SMALL_TEST:
                downloadSize = TestQuotaTier.SMALL_TEST.getDownloadSize();
                uploadSize = TestQuotaTier.SMALL_TEST.getUploadSize();
                break;
            case MEDIUM_TEST:
                downloadSize = TestQuotaTier.MEDIUM_TEST.getDownloadSize();
                uploadSize = TestQuotaTier.MEDIUM_TEST.getUploadSize();
                break;
            case MEDIUM_LARGE_TEST:
                downloadSize = TestQuotaTier.MEDIUM_LARGE_TEST.getDownloadSize();
                uploadSize = TestQuotaTier.MEDIUM_LARGE_TEST.getUploadSize();
                break;
            case THREE_ONE:
                downloadSize = TestQuotaTier.THREE_ONE.getDownloadSize();
                uploadSize = TestQuotaTier.THREE_ONE.getUploadSize();
                break;
            case LARGE_TEST:
                downloadSize = TestQuotaTier.LARGE_TEST.getDownloadSize();
                uploadSize = TestQuotaTier.LARGE_TEST.getUploadSize();
                break;
            case HUGE_TEST:
                downloadSize = TestQuotaTier.HUGE_TEST.getDownloadSize();
                uploadSize = TestQuotaTier.HUGE_TEST.getUploadSize();
                break;
            case CONTINUOUS_TEST:
                downloadSize = TestQuotaTier.CONTINUOUS_TEST.getDownloadSize();
                uploadSize = TestQuotaTier.CONTINUOUS_TEST.getUploadSize();
                break;
            case MASSIVE_TEST2010:
                downloadSize = TestQuotaTier.MASSIVE_TEST2010.getDownloadSize();
                uploadSize = TestQuotaTier.MASSIVE_TEST2010.getUploadSize();
                break;
            case MASSIVE_TEST3015:
                downloadSize = TestQuotaTier.MASSIVE_TEST3015.getDownloadSize();
                uploadSize = TestQuotaTier.MASSIVE_TEST3015.getUploadSize();
                break;
            case MASSIVE_TEST5025:
                downloadSize = TestQuotaTier.MASSIVE_TEST5025.getDownloadSize();
                uploadSize = TestQuotaTier.MASSIVE_TEST5025.getUploadSize();
                break;
            case MASSIVE_TEST205:
                downloadSize = TestQuotaTier.MASSIVE_TEST205.getDownloadSize();
                uploadSize = TestQuotaTier.MASSIVE_TEST205.getUploadSize();
                break;
            case MASSIVE_TEST305:
                downloadSize = TestQuotaTier.MASSIVE_TEST305.getDownloadSize();
                uploadSize = TestQuotaTier.MASSIVE_TEST305.getUploadSize();
                break;
            case MASSIVE_TEST505:
                downloadSize = TestQuotaTier.MASSIVE_TEST505.getDownloadSize();
                uploadSize = TestQuotaTier.MASSIVE_TEST505.getUploadSize();
                break;
            case MASSIVE_TEST3010:
                downloadSize = TestQuotaTier.MASSIVE_TEST3010.getDownloadSize();
                uploadSize = TestQuotaTier.MASSIVE_TEST3010.getUploadSize();
                break;
            case MASSIVE_TEST5010:
                downloadSize = TestQuotaTier.MASSIVE_TEST5010.getDownloadSize();
                uploadSize = TestQuotaTier.MASSIVE_TEST5010.getUploadSize();
                break;
            case NR_NSA_TEST_10_1:
                downloadSize = TestQuotaTier.NR_NSA_TEST_10_1.getDownloadSize();
                uploadSize = TestQuotaTier.NR_NSA_TEST_10_1.getUploadSize();
                break;
            case NR_NSA_TEST_20_1:
                downloadSize = TestQuotaTier.NR_NSA_TEST_20_1.getDownloadSize();
                uploadSize = TestQuotaTier.NR_NSA_TEST_20_1.getUploadSize();
                break;
            case NR_NSA_TEST_30_1:
                downloadSize = TestQuotaTier.NR_NSA_TEST_30_1.getDownloadSize();
                uploadSize = TestQuotaTier.NR_NSA_TEST_30_1.getUploadSize();
                break;
            case NR_NSA_TEST_50_1:
                downloadSize = TestQuotaTier.NR_NSA_TEST_50_1.getDownloadSize();
                uploadSize = TestQuotaTier.NR_NSA_TEST_50_1.getUploadSize();
                break;
            case CONTINUOUS_TEST_100_50:
                downloadSize = TestQuotaTier.CONTINUOUS_TEST_100_50.getDownloadSize();
                uploadSize = TestQuotaTier.CONTINUOUS_TEST_100_50.getUploadSize();
                break;
            case CONTINUOUS_TEST_1000_50:
                downloadSize = TestQuotaTier.CONTINUOUS_TEST_1000_50.getDownloadSize();
                uploadSize = TestQuotaTier.CONTINUOUS_TEST_1000_50.getUploadSize();
                break;
            case TWO_TWO:
                downloadSize = TestQuotaTier.TWO_TWO.getDownloadSize();
                uploadSize = TestQuotaTier.TWO_TWO.getUploadSize();
                break;
            case FIVE_TWO:
                downloadSize = TestQuotaTier.FIVE_TWO.getDownloadSize();
                uploadSize = TestQuotaTier.FIVE_TWO.getUploadSize();
                break;
            case TEN_TWO:
                downloadSize = TestQuotaTier.TEN_TWO.getDownloadSize();
                uploadSize = TestQuotaTier.TEN_TWO.getUploadSize();
                break;
            case FIVE_FIVE:
                downloadSize = TestQuotaTier.FIVE_FIVE.getDownloadSize();
                uploadSize = TestQuotaTier.FIVE_FIVE.getUploadSize();
                break;
            case TEN_TEN:
                downloadSize = TestQuotaTier.TEN_TEN.getDownloadSize();
                uploadSize = TestQuotaTier.TEN_TEN.getUploadSize();
                break;
            // Test types with no tier here contribute no download or upload size, so only the base
            // and extra-traffic terms count.
            default:
                downloadSize = 0;
                break;
        }
        long downloadAmount = downloadSize;
        long uploadAmount = uploadSize;
        boolean extraTrafficEnabled = SdkState.getConfig().extraTrafficEnabled;
        int extraTrafficCount = SdkState.getConfig().extraTrafficCount;
        int extraTrafficSize = SdkState.getConfig().extraTrafficSize;
        boolean cycleTrafficEnabled = SdkState.getConfig().cycleTrafficEnabled;
        int cycleTrafficCount = SdkState.getConfig().cycleTrafficCount;
        int remainingCycles = SdkState.getConfig().cycleLength - (monthlyTestRunsLimit - 1);
        String monthlyTotalQuotaPrefKey = isCell ? "CurrentMonthlyCellUsage" : "w_limit_0";
        long monthlyTotalUsageQuotaLimit = isCell ? SdkState.getConfig().monthlyCellQuota : SdkState.getConfig().monthlyWifiQuota;
        UsagePrefs.resetQuotaIfExpired(context, "MonthlyCellQuotaStartTime");
        // Tier sizes go through toBytes before summing, while the energy and extra-traffic terms
        // are added as they are.
        long uploadBytes = UsagePrefs.estimateTransferBytes(uploadAmount);
        long quotaTDownloadPrefs = UsagePrefs.estimateTransferBytes(downloadAmount) + uploadBytes + (long) wifiEnergy * (cellEnergy + 20 + 8)
                + (extraTrafficEnabled ? UsagePrefs.estimateBytes(extraTrafficCount, extraTrafficSize) : 0L);
        // Cycle traffic is added only when both extra and cycle traffic are enabled, matching
        // isCellQuotaOk.
        return UsagePrefs.tryConsumeQuota(context,
                (extraTrafficEnabled && cycleTrafficEnabled ? remainingCycles * UsagePrefs.estimateBytes(cycleTrafficCount, extraTrafficSize) : 0L) + quotaTDownloadPrefs,
                isCellQuotaRequired, monthlyTotalUsageQuotaLimit, monthlyTotalQuotaPrefKey);
    }

    /**
     * Checks a video transfer of lengthSentBytes against the separate video quota. Usage is kept
     * under its own keys and start time, apart from the general quota.
     */
    public static boolean isVideoQuotaOk(Context context, long lengthSentBytes, boolean isQuotaThreadRequest) {
        boolean isCell = false;
        if (ConnectionInformation.isOnMobileNetwork(context)) {
            isCell = true;
        } else if (!ConnectionInformation.getDnsServers(context, SdkState.getConfig().connectionRequirement)) {
            return false;
        }
        long monthlyTotalUsageQuotaLimit = isCell ? SdkState.getConfig().monthlyCellVideoQuota : SdkState.getConfig().monthlyWifiVideoQuota;
        String monthlyTotalQuotaPrefKey = isCell ? "CurrentMonthlyCellUsageVIDEO" : "w_limit_1";
        UsagePrefs.resetQuotaIfExpired(context, "MonthlyCellQuotaVidStartTime");
        return UsagePrefs.tryConsumeQuota(context, lengthSentBytes, isQuotaThreadRequest, monthlyTotalUsageQuotaLimit, monthlyTotalQuotaPrefKey);
    }
}
