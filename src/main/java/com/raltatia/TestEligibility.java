/*
 * Decides whether scheduled tests and connection-change reports may run now. Timing checks compare
 * a timestamp with the last run time kept in PreferenceStore, using a delay from SdkState's
 * configuration chosen by whether the process is in the foreground. A 1-based test type is
 * translated through TestTypeSwitchMaps.testTypeMap into the case that picks the delay and the
 * stored time. Eligibility also needs the network's type code among the configured ones, a match
 * against configured network lists, and a location check.
 */
package com.raltatia;

import android.content.Context;
import android.os.Build;

import com.raltatia.sdk.framework.SdkState;

import java.util.ArrayList;
import java.util.Random;

public final class TestEligibility {
    /**
     * Every condition must hold. They are evaluated left to right, stopping at the first false:
     * the window for test type 2, the network type code against sampleIds, the network lists, then
     * TUUtilityFunctions.isLocationInRange on the samples.
     */
    public static boolean isTestDue(TestConfig testConfig, Context context, long timestamp) {
        return isTestWindowOpen(context, timestamp, 2) && isNetworkTypeAllowed(
                testConfig.sampleIds,
                SdkState.networkClass,
                SdkState.connectionKind
        ) &&
                matchesNetworkFilter(testConfig.ipAddresses, testConfig.hostNames, testConfig.portNumbers) &&
                TUUtilityFunctions.isLocationInRange(testConfig.samples, true);
    }

    /**
     * True only for a ConnectionChange trigger, and then only if deferral to the QoS test is off
     * or the window for test type 4 is closed. The millisecond timestamp is converted to seconds
     * first. With deferral on and that window open, this returns false.
     */
    public static boolean isConnectionChangeDue(int triggerType, long timestamp) {
        return triggerType == TriggerType2.ConnectionChange.getValue() &&
                (!SdkState.getConfig().deferConnectionChangeToQosTest ||
                        !isTestWindowOpen(
                                SdkState.context,
                                TUUtilityFunctions.millisToSeconds(timestamp),
                                4
                        ));
    }

    /**
     * Acts only when either stored time is 0. A nonzero last_vtest_time is then copied into both
     * keys, overwriting even the one that was set; otherwise both get randomized times. For
     * example, cell 0, wifi 500 and no shared time leaves both randomized, replacing the 500.
     */
    public static void initVtestTimestamps(Context context, int cellMaxDelay, int wifiMaxDelay) {
        long cellTime = PreferenceStore.getPrefLong(context, "last_vtest_cell");
        long wifiTime = PreferenceStore.getPrefLong(context, "last_vtest_wifi");
        if (cellTime == 0 || wifiTime == 0) {
            long secondTs = PreferenceStore.getPrefLong(context, "last_vtest_time");
            if (secondTs == 0) {
                setRandomizedTimestamp(context, "last_vtest_cell", cellMaxDelay);
                setRandomizedTimestamp(context, "last_vtest_wifi", wifiMaxDelay);
                return;
            }
            PreferenceStore.putPrefLong(context, "last_vtest_cell", secondTs);
            PreferenceStore.putPrefLong(context, "last_vtest_wifi", secondTs);
        }
    }

    /**
     * Stores a time in seconds between now minus maxInterval and now, inclusive: with now at 1000
     * s and maxInterval 300, the result lies in 700..1000. maxInterval must be at least 0, since
     * nextInt throws IllegalArgumentException for a bound below 1.
     */
    public static void setRandomizedTimestamp(Context context, String key, int maxInterval) {
        long timestamp = System.currentTimeMillis();
        int randomOffset = new Random(timestamp).nextInt(maxInterval + 1);
        PreferenceStore.putPrefLong(context, key, TUUtilityFunctions.millisToSeconds(timestamp) - maxInterval + randomOffset);
    }

    /**
     * testType is 1-based: 0 throws a NullPointerException, and the slot testTypeMap[testType - 1]
     * chooses the case, with an unassigned slot falling to the default. Each case rejects only
     * when the time since the last run is below its delay, so equality counts as open. For
     * example, timestamp 5000, last run 4200 and delay 900 give 800 < 900, so the result is false.
     */
    public static boolean isTestWindowOpen(Context context, long timestamp, int testType) {
        if (testType == 0) {
            throw null;
        }
        long delay = 0;

        switch (TestTypeSwitchMaps.testTypeMap[testType - 1]) {
            case 1:
                delay = PermissionChecker.processImportance == ProcessImportance.FOREGROUND.getValue()
                        ? SdkState.getConfig().minBytesPerSample
                        : SdkState.getConfig().connectivityTestDelta;

                // The last run comes from getLastTestTime with type 4, and a missing time yields
                // 0, so the whole timestamp counts as elapsed.
                if (timestamp - getLastTestTime(context, 4) < delay) {
                    return false;
                }
                break;
            case 2:
                delay = PermissionChecker.processImportance == ProcessImportance.FOREGROUND.getValue()
                        ? SdkState.getConfig().historicalDownloadWindow
                        : SdkState.getConfig().ultpPostDelay;

                if (timestamp - getLastTestTime(context, 2) < delay) {
                    return false;
                }
                break;
            case 3:
                String prefKey = "";

                // Wi-Fi and mobile each have their own delay and stored key; any other network
                // class closes the window.
                if (TUUtilityFunctions.isWifiType(SdkState.networkClass)) {
                    delay = PermissionChecker.processImportance == ProcessImportance.FOREGROUND.getValue()
                            ? SdkState.getConfig().historicalTestCount
                            : SdkState.getConfig().locationUpdateDistance;

                    prefKey = "last_qos_test_1";
                } else if (TUUtilityFunctions.isMobileType(SdkState.networkClass)) {
                    delay = PermissionChecker.processImportance == ProcessImportance.FOREGROUND.getValue()
                            ? SdkState.getConfig().historicalRetentionCount
                            : SdkState.getConfig().srPostDelay;

                    prefKey = "last_qos_test_2";
                } else {
                    return false;
                }

                // getLastTimestamp may fill this key from a legacy throughput time the first time
                // it is read.
                if (timestamp - getLastTimestamp(context, prefKey) < delay) {
                    return false;
                }
                break;
            case 4:
                String prefKey1 = "";

                if (TUUtilityFunctions.isWifiType(SdkState.networkClass)) {
                    delay = PermissionChecker.processImportance == ProcessImportance.FOREGROUND.getValue()
                            ? SdkState.getConfig().historicalLimit
                            : SdkState.getConfig().numberOfEntries;

                    prefKey1 = "last_vtest_wifi";
                } else if (TUUtilityFunctions.isMobileType(SdkState.networkClass)) {
                    delay = PermissionChecker.processImportance == ProcessImportance.FOREGROUND.getValue()
                            ? SdkState.getConfig().historicalStorageLimit
                            : SdkState.getConfig().samplingPeriod;

                    prefKey1 = "last_vtest_cell";
                } else {
                    return false;
                }

                // These keys are read directly, without a legacy fallback; initVtestTimestamps is
                // what seeds them.
                if (timestamp - PreferenceStore.getPrefLong(context, prefKey1) < delay) {
                    return false;
                }
                break;
            case 5:
                delay = PermissionChecker.processImportance == ProcessImportance.FOREGROUND.getValue()
                        ? SdkState.getConfig().maxBytesPerSample
                        : SdkState.getConfig().configVersion;

                if (timestamp - getLastTestTime(context, 6) < delay) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * An empty testTypes list allows every network. Otherwise the network becomes one
     * NetworkTypeCode: Ethernet counts as WIFI, and 4G becomes NR_NSA above API level 27 when NR
     * is reported connected. 5G is NR_NSA for FIVEG_LTE or FIVEG_UNKNOWN and NR_SA otherwise. The
     * code's index must appear in the list, so [5, 7] on LTE with NR connected gives 7 and passes.
     */
    public static boolean isNetworkTypeAllowed(ArrayList<Integer> testTypes,
                                               NetworkType3 networkClass,
                                               RadioTechnology networkKind) {
        if (testTypes.size() == 0) {
            return true;
        }

        // Stays UNKNOWN (-1) for other network classes or generations, which matches only a list
        // containing -1.
        NetworkTypeCode networkTypeCode = NetworkTypeCode.UNKNOWN;

        if (TUUtilityFunctions.isWifiType(networkClass) || networkClass == NetworkType3.ETHERNET) {
            networkTypeCode = NetworkTypeCode.WIFI;
        } else if (TUUtilityFunctions.isMobileType(networkClass)) {
            switch (NetworkGeneration.fromRadioTechnology(networkKind)) {
                case _2G:
                    networkTypeCode = NetworkTypeCode.GSM;
                    break;
                case _3G:
                    networkTypeCode = NetworkTypeCode.WCDMA;
                    break;
                case _4G:
                    networkTypeCode = NetworkTypeCode.LTE;
                    if (Build.VERSION.SDK_INT > 27) {
                        if (ConnectionInformation.createCellInfoHelper(SdkState.context).isNrConnected()) {
                            networkTypeCode = NetworkTypeCode.NR_NSA;
                        }
                    }
                    break;
                case _5G:
                    networkTypeCode =
                            networkKind == RadioTechnology.FIVEG_LTE ||
                                    networkKind == RadioTechnology.FIVEG_UNKNOWN ?
                                    NetworkTypeCode.NR_NSA : NetworkTypeCode.NR_SA;
                    break;
                case CDMA:
                    networkTypeCode = NetworkTypeCode.CDMA;
                    break;
                case TD_SCDMA:
                    networkTypeCode = NetworkTypeCode.TDSCDMA;
                    break;
            }
        }

        for (int type : testTypes) {
            if (type == NetworkTypeCode.getIndex(networkTypeCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Due once the elapsed time reaches cellInfoTimeDelta; equal counts as due.
     */
    public static boolean isNewSciDue(Context context, long timestamp) {
        long delay = SdkState.getConfig().cellInfoTimeDelta;
        return (timestamp - PreferenceStore.getPrefLong(context, "last_sci_insert_time")) >= delay;
    }

    /**
     * On Wi-Fi, a non-empty bssids list must contain SdkState.lastValue in lower case, so its
     * entries must already be lower case; a null or empty list passes. On mobile, list entries
     * match the part of SdkState.lastKey before the first '|', and nets entries match the whole
     * key. Either match suffices when both are given, and an empty list imposes no limit, so key
     * "a|b" passes list ["a"]. Ethernet passes and other classes fail. Any exception, such as a
     * null list on the mobile path, is logged and gives false.
     */
    public static boolean matchesNetworkFilter(ArrayList<String> list,
                                               ArrayList<String> nets,
                                               ArrayList<String> bssids) {
        try {
            if (TUUtilityFunctions.isWifiType(SdkState.networkClass)) {
                if (bssids != null && !bssids.isEmpty()) {
                    return bssids.contains(SdkState.lastValue.toLowerCase());
                }
                return true;
            } else if (TUUtilityFunctions.isMobileType(SdkState.networkClass)) {
                boolean mccMnc = !list.isEmpty();
                boolean containsNet = !nets.isEmpty();
                if (mccMnc && containsNet) {
                    return list.contains(SdkState.lastKey.split("\\|")[0])
                            ||
                            nets.contains(SdkState.lastKey);
                } else if (!mccMnc && containsNet) {
                    return nets.contains(SdkState.lastKey);
                } else if (mccMnc) {
                    return list.contains(SdkState.lastKey.split("\\|")[0]);
                } else {
                    return true;
                }
            } else if (NetworkType3.ETHERNET == SdkState.networkClass) {
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.logErrorThrowable("TNAT_SDK_NetworkFilter",
                    "Error during network ssid/mccmnc filtering.", e);
        }
        return false;
    }

    /**
     * Codes compared against the integers in isNetworkTypeAllowed's list, where getIndex supplies
     * each code's fixed index.
     */
    public enum NetworkTypeCode {
        UNKNOWN(-1),
        WIFI(0),
        CDMA(1),
        TDSCDMA(2),
        GSM(3),
        WCDMA(4),
        LTE(5),
        NR_SA(6),
        NR_NSA(7);

        private final int index;

        NetworkTypeCode(int type) {
            this.index = type;
        }

        public static int getIndex(NetworkTypeCode code) {
            return code.index;
        }
    }

    /**
     * Maps the 1-based type through testTypeMap as isTestWindowOpen does, with 0 throwing
     * NullPointerException. Case 2 parses a stored string and leaves 0 if it is absent or not a
     * number, logging the parse error. Unmapped cases also return 0.
     */
    public static long getLastTestTime(Context context, int testType) {
        long timestamp = 0L;
        if (testType == 0) {
            throw null;
        } else {
            switch (TestTypeSwitchMaps.testTypeMap[testType - 1]) {
                case 1:
                    timestamp = PreferenceStore.getPrefLong(context, "last_qostest_conn");
                    break;
                case 2:
                    String strTs = PreferenceStore.getPrefString(
                            context,
                            null,
                            "TTQoS: LAST_SERVER_RESPONSE_TEST_TIME"
                    );
                    if (strTs != null) {
                        try {
                            timestamp = Long.parseLong(strTs);
                        } catch (Exception e) {
                            ErrorLogger.logErrorThrowable("TNAT_SDK_NetworkFilter",
                                    "Error retrieving last SR test time: " + strTs, e);
                        }
                    }
                    break;
                case 5:
                    timestamp = PreferenceStore.getPrefLong(context, "last_vtest_c_time");
                    break;
                case 6:
                    timestamp = PreferenceStore.getPrefLong(context, "passiveTestCounter");
                    break;
                default:
                    timestamp = 0L;
                    break;
            }
        }
        return timestamp;
    }

    /**
     * When prefKey holds 0, the legacy throughput time string is parsed and written back under
     * prefKey, so later reads skip the fallback. The parse isn't guarded here, so a non-numeric
     * string throws NumberFormatException to the caller.
     */
    public static long getLastTimestamp(Context context, String prefKey) {
        long timestamp = PreferenceStore.getPrefLong(context, prefKey);
        if (timestamp == 0L) {
            String strTs = PreferenceStore.getPrefString(
                    context,
                    null,
                    "TTQoS: LAST_THROUGHPUT_TEST_TIME"
            );
            if (strTs != null) {
                timestamp = Long.parseLong(strTs);
                PreferenceStore.putPrefLong(context, prefKey, timestamp);
            }
        }
        return timestamp;
    }
}
