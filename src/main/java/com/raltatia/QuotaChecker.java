/*
 * Checks whether a data-using action fits within the monthly quota for the current network. It
 * passes a byte estimate, a limit and a preference key to UsagePrefs.tryConsumeQuota and returns
 * that method's answer. Each method first picks cellular or Wi-Fi. On a mobile network it uses the
 * cell limit and key. Otherwise it returns false unless ConnectionInformation.canUseNetwork
 * accepts the configured connection policy, and then it uses the Wi-Fi values. The methods differ
 * only in how they build the byte estimate, and each calls UsagePrefs.resetQuotaIfExpired before
 * the check.
 */
package com.raltatia;

import android.content.Context;

import com.raltatia.sdk.framework.SdkState;

public final class QuotaChecker {
    /**
     * The estimate is wifiEnergy * (cellEnergy + 28), plus optional extra traffic, plus cycle
     * traffic for the remaining cycles. For example, wifiEnergy 10 and cellEnergy 100 give 10 *
     * 128 = 1280 before the optional terms. The cast to long happens before the multiply, so the
     * product does not overflow int.
     */
    public static boolean isCellQuotaOk(Context context, int wifiEnergy, int cellEnergy) {
        // Starts from the Wi-Fi cycle offset and is replaced by the cell offset on mobile. It is
        // used only to work out remainingCycles, not as a byte limit.
        int monthlyTotalQuotaLimit = SdkState.getConfig().wifiCycleOffset;
        boolean isCell = false;
        if (ConnectionInformation.isOnMobileNetwork(context)) {
            monthlyTotalQuotaLimit = SdkState.getConfig().cellCycleOffset;
            isCell = true;
        } else if (!ConnectionInformation.canUseNetwork(context, SdkState.getConfig().connectionPolicy)) {
            return false;
        }
        boolean extraTrafficEnabled = SdkState.getConfig().extraTrafficEnabled;
        int extraTrafficCount = SdkState.getConfig().extraTrafficCount;
        int extraTrafficSize = SdkState.getConfig().extraTrafficSize;
        boolean cycleTrafficEnabled = SdkState.getConfig().cycleTrafficEnabled;
        int cycleTrafficCount = SdkState.getConfig().cycleTrafficCount;
        // remainingCycles = cycleLength - (offset - 1). For example, a cycleLength of 30 and an
        // offset of 10 give 21 cycles.
        int remainingCycles = SdkState.getConfig().cycleLength - (monthlyTotalQuotaLimit - 1);
        // Cell and Wi-Fi usage are kept under separate preference keys, so each network has its
        // own running total.
        String monthlyTotalQuotaPrefKey = isCell ? "CurrentMonthlyCellUsage" : "w_limit_0";
        long monthlyTotalUsageQuotaLimit = isCell ? SdkState.getConfig().monthlyCellQuota : SdkState.getConfig().monthlyWifiQuota;
        // The expiry check uses the same start-time key on both networks.
        UsagePrefs.resetQuotaIfExpired(context, "MonthlyCellQuotaStartTime");
        // The cycle term is added only when both extraTrafficEnabled and cycleTrafficEnabled are
        // true. Here the fourth-from-last argument to tryConsumeQuota is always true, whereas the
        // test variant passes the caller's flag instead.
        return UsagePrefs.tryConsumeQuota(context, (long) wifiEnergy * (cellEnergy + 20 + 8)
                        + (extraTrafficEnabled ? UsagePrefs.estimateBytes(extraTrafficCount, extraTrafficSize) : 0L)
                        + (extraTrafficEnabled && cycleTrafficEnabled ? UsagePrefs.estimateBytes(cycleTrafficCount, extraTrafficSize) * remainingCycles : 0L),
                true, monthlyTotalUsageQuotaLimit, monthlyTotalQuotaPrefKey);
    }

    /**
     * Works like isCellQuotaOk, but also adds the estimated transfer for the download and upload
     * sizes of the given test type. The caller's isCellQuotaRequired flag is passed on to
     * tryConsumeQuota.
     */
    public static boolean isCellQuotaOkForTest(Context context, TestType testType, int wifiEnergy, int cellEnergy, boolean isCellQuotaRequired) {
        int monthlyTestRunsLimit = SdkState.getConfig().wifiCycleOffset;
        boolean isCell = false;
        if (ConnectionInformation.isOnMobileNetwork(context)) {
            monthlyTestRunsLimit = SdkState.getConfig().cellCycleOffset;
            isCell = true;
        } else if (!ConnectionInformation.canUseNetwork(context, SdkState.getConfig().connectionPolicy)) {
            return false;
        }
        int downloadSize;
        int uploadSize = 0;
        // Each listed test type supplies its own download and upload sizes. Any other type falls
        // to the default, which leaves both at 0. Its estimate then has only the fixed term and
        // the extra-traffic terms.
        switch (testType) {
            case MICRO_TEST:
                downloadSize = TestType.MICRO_TEST.getDownloadSize();
                uploadSize = TestType.MICRO_TEST.getUploadSize();
                break;
            case SMALL_TEST:
                downloadSize = TestType.SMALL_TEST.getDownloadSize();
                uploadSize = TestType.SMALL_TEST.getUploadSize();
                break;
            case MEDIUM_TEST:
                downloadSize = TestType.MEDIUM_TEST.getDownloadSize();
                uploadSize = TestType.MEDIUM_TEST.getUploadSize();
                break;
            case MEDIUM_LARGE_TEST:
                downloadSize = TestType.MEDIUM_LARGE_TEST.getDownloadSize();
                uploadSize = TestType.MEDIUM_LARGE_TEST.getUploadSize();
                break;
            case THREE_ONE:
                downloadSize = TestType.THREE_ONE.getDownloadSize();
                uploadSize = TestType.THREE_ONE.getUploadSize();
                break;
            case LARGE_TEST:
                downloadSize = TestType.LARGE_TEST.getDownloadSize();
                uploadSize = TestType.LARGE_TEST.getUploadSize();
                break;
            case HUGE_TEST:
                downloadSize = TestType.HUGE_TEST.getDownloadSize();
                uploadSize = TestType.HUGE_TEST.getUploadSize();
                break;
            case CONTINUOUS_TEST:
                downloadSize = TestType.CONTINUOUS_TEST.getDownloadSize();
                uploadSize = TestType.CONTINUOUS_TEST.getUploadSize();
                break;
            case MASSIVE_TEST2010:
                downloadSize = TestType.MASSIVE_TEST2010.getDownloadSize();
                uploadSize = TestType.MASSIVE_TEST2010.getUploadSize();
                break;
            case MASSIVE_TEST3015:
                downloadSize = TestType.MASSIVE_TEST3015.getDownloadSize();
                uploadSize = TestType.MASSIVE_TEST3015.getUploadSize();
                break;
            case MASSIVE_TEST5025:
                downloadSize = TestType.MASSIVE_TEST5025.getDownloadSize();
                uploadSize = TestType.MASSIVE_TEST5025.getUploadSize();
                break;
            case MASSIVE_TEST205:
                downloadSize = TestType.MASSIVE_TEST205.getDownloadSize();
                uploadSize = TestType.MASSIVE_TEST205.getUploadSize();
                break;
            case MASSIVE_TEST305:
                downloadSize = TestType.MASSIVE_TEST305.getDownloadSize();
                uploadSize = TestType.MASSIVE_TEST305.getUploadSize();
                break;
            case MASSIVE_TEST505:
                downloadSize = TestType.MASSIVE_TEST505.getDownloadSize();
                uploadSize = TestType.MASSIVE_TEST505.getUploadSize();
                break;
            case MASSIVE_TEST3010:
                downloadSize = TestType.MASSIVE_TEST3010.getDownloadSize();
                uploadSize = TestType.MASSIVE_TEST3010.getUploadSize();
                break;
            case MASSIVE_TEST5010:
                downloadSize = TestType.MASSIVE_TEST5010.getDownloadSize();
                uploadSize = TestType.MASSIVE_TEST5010.getUploadSize();
                break;
            case NR_NSA_TEST_10_1:
                downloadSize = TestType.NR_NSA_TEST_10_1.getDownloadSize();
                uploadSize = TestType.NR_NSA_TEST_10_1.getUploadSize();
                break;
            case NR_NSA_TEST_20_1:
                downloadSize = TestType.NR_NSA_TEST_20_1.getDownloadSize();
                uploadSize = TestType.NR_NSA_TEST_20_1.getUploadSize();
                break;
            case NR_NSA_TEST_30_1:
                downloadSize = TestType.NR_NSA_TEST_30_1.getDownloadSize();
                uploadSize = TestType.NR_NSA_TEST_30_1.getUploadSize();
                break;
            case NR_NSA_TEST_50_1:
                downloadSize = TestType.NR_NSA_TEST_50_1.getDownloadSize();
                uploadSize = TestType.NR_NSA_TEST_50_1.getUploadSize();
                break;
            case CONTINUOUS_TEST_100_50:
                downloadSize = TestType.CONTINUOUS_TEST_100_50.getDownloadSize();
                uploadSize = TestType.CONTINUOUS_TEST_100_50.getUploadSize();
                break;
            case CONTINUOUS_TEST_1000_50:
                downloadSize = TestType.CONTINUOUS_TEST_1000_50.getDownloadSize();
                uploadSize = TestType.CONTINUOUS_TEST_1000_50.getUploadSize();
                break;
            case TWO_TWO:
                downloadSize = TestType.TWO_TWO.getDownloadSize();
                uploadSize = TestType.TWO_TWO.getUploadSize();
                break;
            case FIVE_TWO:
                downloadSize = TestType.FIVE_TWO.getDownloadSize();
                uploadSize = TestType.FIVE_TWO.getUploadSize();
                break;
            case TEN_TWO:
                downloadSize = TestType.TEN_TWO.getDownloadSize();
                uploadSize = TestType.TEN_TWO.getUploadSize();
                break;
            case FIVE_FIVE:
                downloadSize = TestType.FIVE_FIVE.getDownloadSize();
                uploadSize = TestType.FIVE_FIVE.getUploadSize();
                break;
            case TEN_TEN:
                downloadSize = TestType.TEN_TEN.getDownloadSize();
                uploadSize = TestType.TEN_TEN.getUploadSize();
                break;
            default:
                downloadSize = 0;
                break;
        }
        // The sizes are widened to long before they go to UsagePrefs.estimateTransferBytes.
        long downloadAmount = downloadSize;
        long uploadAmount = uploadSize;
        boolean extraTrafficEnabled = SdkState.getConfig().extraTrafficEnabled;
        int extraTrafficCount = SdkState.getConfig().extraTrafficCount;
        int extraTrafficSize = SdkState.getConfig().extraTrafficSize;
        boolean cycleTrafficEnabled = SdkState.getConfig().cycleTrafficEnabled;
        int cycleTrafficCount = SdkState.getConfig().cycleTrafficCount;
        // Uses the same formula as in isCellQuotaOk, with the cycle offset chosen above.
        int remainingCycles = SdkState.getConfig().cycleLength - (monthlyTestRunsLimit - 1);
        String monthlyTotalQuotaPrefKey = isCell ? "CurrentMonthlyCellUsage" : "w_limit_0";
        long monthlyTotalUsageQuotaLimit = isCell ? SdkState.getConfig().monthlyCellQuota : SdkState.getConfig().monthlyWifiQuota;
        UsagePrefs.resetQuotaIfExpired(context, "MonthlyCellQuotaStartTime");
        long uploadBytes = UsagePrefs.estimateTransferBytes(uploadAmount);
        // The base is the download estimate plus the upload estimate plus wifiEnergy * (cellEnergy
        // + 28) plus optional extra traffic. The cycle term is added in the call below.
        long quotaTDownloadPrefs = UsagePrefs.estimateTransferBytes(downloadAmount) + uploadBytes + (long) wifiEnergy * (cellEnergy + 20 + 8)
                + (extraTrafficEnabled ? UsagePrefs.estimateBytes(extraTrafficCount, extraTrafficSize) : 0L);
        return UsagePrefs.tryConsumeQuota(context,
                (extraTrafficEnabled && cycleTrafficEnabled ? remainingCycles * UsagePrefs.estimateBytes(cycleTrafficCount, extraTrafficSize) : 0L) + quotaTDownloadPrefs,
                isCellQuotaRequired, monthlyTotalUsageQuotaLimit, monthlyTotalQuotaPrefKey);
    }

    /**
     * Uses the caller's byte count as it is, with no added overhead. The video limits, preference
     * keys and expiry key are separate from the general quota, so video usage is counted on its
     * own.
     */
    public static boolean isVideoQuotaOk(Context context, long lengthSentBytes, boolean isQuotaThreadRequest) {
        boolean isCell = false;
        if (ConnectionInformation.isOnMobileNetwork(context)) {
            isCell = true;
        } else if (!ConnectionInformation.canUseNetwork(context, SdkState.getConfig().connectionPolicy)) {
            return false;
        }
        long monthlyTotalUsageQuotaLimit = isCell ? SdkState.getConfig().monthlyCellVideoQuota : SdkState.getConfig().monthlyWifiVideoQuota;
        String monthlyTotalQuotaPrefKey = isCell ? "CurrentMonthlyCellUsageVIDEO" : "w_limit_1";
        UsagePrefs.resetQuotaIfExpired(context, "MonthlyCellQuotaVidStartTime");
        return UsagePrefs.tryConsumeQuota(context, lengthSentBytes, isQuotaThreadRequest, monthlyTotalUsageQuotaLimit, monthlyTotalQuotaPrefKey);
    }
}
