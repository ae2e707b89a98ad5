/*
 * Persists measurement data to the local database through DatabaseHelper2.performOperation: a
 * device profile row, connection rows, QoS rows with their serving-cell child rows, Wi-Fi scan
 * rows and video test rows. insertQosWithCells fills cell, memory, battery, quota and config
 * fields into a Measurement. It then either calls insertQos inline or queues a QosDbInsertTask on
 * the single DB executor. insertQos checks the measurement's timestamp against its connection row,
 * computes byte deltas against counters kept in SdkState, writes the row, then updates SdkState
 * row ids, inserts cell rows and can update throttling history in SharedPreferences. Three static
 * monitors serialize connection inserts, QoS inserts and QoS enrichment, and every insert treats a
 * result of -1 or -2 as failure.
 */
package com.raltatia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.raltatia.sdk.framework.FallbackMetrics;
import com.raltatia.sdk.framework.MediaTestResult;
import com.raltatia.sdk.framework.SdkState;
import com.raltatia.sdk.framework.TestRunState;
import com.raltatia.sdk.framework.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static-only helper whose shared state lives in SdkState, SharedPreferences and the database; the
 * class itself holds only the three lock monitors.
 */
public final class InsertDataHelper {
    /**
     * Held by insertConnection for the whole insert, so connection rows are written one at a time.
     */
    public static final Object connectionLock = new Object();
    /**
     * Held by insertQosWithCells for the enrichment and any inline insert, so it is always taken
     * before qosLock when insertQos runs from there.
     */
    public static final Object qosWithCellsLock = new Object();
    /**
     * Held by insertQos around validation, delta calculation, the write and the SdkState updates,
     * so two QoS inserts can't interleave their reads and writes of lastRxBytes and the video,
     * test and pending-metric row ids.
     */
    public static final Object qosLock = new Object();

    /**
     * Builds one Device row from many probes, each guarded so a failing probe stores a fallback
     * value instead of aborting. Returns true only when the insert yields an id other than -1 or
     * -2 and nothing throws. currentTime fills two columns and is recorded as
     * SdkState.lastDeviceInsertTime before any probe runs, so that time advances even when the
     * insert later fails.
     */
    public static boolean insertDevice(final String numTests, final long currentTime) {
        String host_packageName = "";
        ErrorLogger.logInfo("InsertDataHelper", "*** Requesting DEVICE Insertion ***");
        SdkState.lastDeviceInsertTime = currentTime;

        final String deviceId = DeviceInfo2.getDeviceId(SdkState.context);
        final String authToken = DeviceInfoUtils.getAuthToken();
        Context screenContext = SdkState.context;
        // Default is the -32768 value repeated twice by Constants.repeatValue; it is kept when
        // there is no window manager or display, or when the probe throws.
        String screenResolution = Constants.repeatValue(2, "-32768");
        try {
            WindowManager windowManager = (WindowManager) screenContext.getSystemService("window");
            if (windowManager != null) {
                Display defaultDisplay = windowManager.getDefaultDisplay();
                if (defaultDisplay != null) {
                    defaultDisplay.getMetrics(new DisplayMetrics());
                    Point point = new Point();
                    defaultDisplay.getRealSize(point);
                    // The real size is written longer side first, so the value does not depend on
                    // orientation: a 1080x2400 portrait reading gives "[2400,1080]". A
                    // non-positive side is written as -32768.
                    int max = Math.max(point.x, point.y);
                    int min = Math.min(point.x, point.y);
                    screenResolution = "[" + (max <= 0 ? -32768 : max) + "," + (min <= 0 ? -32768 : min) + "]";
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("getScreenResolution failed: "), LogLevel.WARNING.low,
                    "TUUtilityFunctions", e);
        }

        // Starts false and becomes true only in the success branch of the insert below.
        boolean inserted = false;
        long deviceMemory, deviceStorage;
        String appVersion;
        try {
            // These four lookups share one catch. If any of them throws, appVersion, memory and
            // storage are all reset to ""/0, and host_packageName keeps its initial "" because it
            // is assigned last.
            deviceMemory = DeviceMetrics.getDeviceMemory(SdkState.context).getLong("MEMORY_TOTAL");
            deviceStorage = DeviceMetrics.getStorageSizes(SdkState.context)[0];

            Context appContext = SdkState.context;
            String cachedPackageName = AppVersion.fallbackValue;
            String unsetSentinel = AppVersion.UNSET_SENTINEL;
            String resolvedPackageName;
            // AppVersion.fallbackValue caches the package name across calls. The context is asked
            // only while the cache still holds UNSET_SENTINEL, and a null or empty answer puts the
            // sentinel back so a later call tries again.
            if (cachedPackageName.equals(unsetSentinel)) {
                String contextPackageName = appContext.getPackageName();
                AppVersion.fallbackValue = contextPackageName;

                if (contextPackageName == null || contextPackageName.equals("")) {
                    AppVersion.fallbackValue = unsetSentinel;
                }

                resolvedPackageName = AppVersion.fallbackValue;
            } else {
                resolvedPackageName = AppVersion.fallbackValue;
            }

            appVersion = AppVersion.getAppVersion(SdkState.context);
            host_packageName = resolvedPackageName;
        } catch (Exception e) {
            ErrorLogger.logErrorThrowable("InsertDataHelper", "Error getting Dev memory or host app info.", e);
            appVersion = "";
            deviceMemory = 0L;
            deviceStorage = 0L;
        }

        // The SIM, network type, installer package and phone count come from the stored SDK
        // settings and helper lookups, not from fresh telephony queries.
        SimInfo simConfig = PreferenceStore.getSdkSettings(SdkState.context).dataSim;
        int networkType = DeviceInfoUtils.getNetworkType(SdkState.context);
        String packageName = TUUtilityFunctions.getInstallerPackage(SdkState.context);
        int phoneCount = PreferenceStore.getSdkSettings(SdkState.context).phoneCount;
        SimManager telephonyState = PreferenceStore.getSdkSettings(SdkState.context);
        String simOperatorNameList;
        // The assignment inside the condition runs only when phoneCount is not -32768. When
        // phoneCount is -32768 or the summary is null, the operator list is stored as "[]".
        if (telephonyState.phoneCount == -32768 || (simOperatorNameList = telephonyState.summary) == null) {
            simOperatorNameList = "[]";
        }

        Context installContext = SdkState.context;
        long j2;
        // The labeled block yields j2, the stored SDK install time. A missing preference or a read
        // error leaves 0 and skips the parse.
        installTime: {
            String storedInstallTime;
            try {
                storedInstallTime = PreferenceStore.getPrefString(installContext, PreferenceStore.getMultiSdkPrefsFileName(installContext),
                        "com.default.SDK_INSTALL_TIME");
                if (storedInstallTime == null) {
                    j2 = 0L;
                    break installTime;
                }
            } catch (Exception e) {
                ErrorLogger.logWarning("d7",
                        StringUtils2.newBuilder("Error getting SDK Install time: ").append(e.getMessage()).toString());
                j2 = 0L;
                break installTime;
            }
            j2 = Long.valueOf(storedInstallTime);
        }
        // A non-positive value becomes -32768. Otherwise j2 is floored to a multiple of
        // sampleIntervalMs: with an interval of 3600000, 7205000 becomes 7200000. A value smaller
        // than the interval floors to 0 and also becomes -32768.
        if (j2 <= 0L) {
            j2 = -32768;
        } else {
            // Round the install time down to the configured interval
            long interval = SdkState.getConfig().sampleIntervalMs;
            if (interval > 0L) {
                j2 = j2 / interval * interval;
            }
            if (j2 == 0L) {
                j2 = -32768;
            }
        }
        // System property read as-is; it can be null, and null is passed straight into the row
        // builder.
        String userAgent = System.getProperty("http.agent");
        String dataUsageKey = SdkState.getConfig().dataUsageKey;

        Context keyContext = SdkState.context;
        // The device key is created once. The static cache is filled from preference dev_config_0,
        // and only when both are empty is a new key generated, saved and cached, so later calls
        // reuse the same key.
        if (PreferenceStore.cachedDevConfig == null
                && (PreferenceStore.cachedDevConfig = PreferenceStore.getPrefString(keyContext, null, "dev_config_0")) == null) {
            PreferenceStore.putPrefString(keyContext, null, "dev_config_0",
                    PreferenceStore.cachedDevConfig = DeviceInfoUtils.generateDeviceKey());
        }
        String deploymentKey = PreferenceStore.cachedDevConfig;

        Context tacContext = SdkState.context;
        String tacToModelName;
        try {
            // getTypeAllocationCode exists from API 29, so older versions store -16384. On devices
            // with more than one phone the data SIM's slot is queried; a null TAC or any exception
            // stores -32768.
            if (Build.VERSION.SDK_INT <= 28) {
                tacToModelName = "-16384";
            } else {
                TelephonyManager telephonyManager = tacContext.getSystemService(TelephonyManager.class);
                if (PreferenceStore.getSdkSettings(tacContext).phoneCount > 1) {
                    tacToModelName = telephonyManager.getTypeAllocationCode(
                            PreferenceStore.getSdkSettings(tacContext).dataSim.slotId);
                } else {
                    tacToModelName = telephonyManager.getTypeAllocationCode();
                }
                if (tacToModelName == null) {
                    tacToModelName = "-32768";
                }
            }
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUDeviceInfo", "Getting TAC has failed", e);
            tacToModelName = "-32768";
        }

        TUWifiManager wifiManager = TUWifiManager.getInstance(SdkState.context);
        // Starts at NOT_PERFORMED and keeps it below API 30, with a null wifi manager, or when the
        // band query throws WifiException. It becomes UNKNOWN only when the manager has no
        // WifiManager attached.
        int is6GhzSupported = SixGhzSupport.NOT_PERFORMED.getValue();
        if (Build.VERSION.SDK_INT >= 30) {
            if (wifiManager == null) {
                SessionRegistry.logError(LogLevel.WARNING.low, "TUDeviceInfo", "Null TUWifiManager passed to getDeviceSupports6Ghz", null);
            } else if (!wifiManager.isWifiManagerAvailable()) {
                SessionRegistry.logError(LogLevel.WARNING.low, "TUDeviceInfo",
                        "TUWifiManager has no attached WifiManager in getDeviceSupports6Ghz", null);
                is6GhzSupported = SixGhzSupport.UNKNOWN.getValue();
            } else {
                try {
                    is6GhzSupported = wifiManager.isSixGHzBandSupported() ? SixGhzSupport.SUPPORTED.getValue()
                            : SixGhzSupport.UNSUPPORTED.getValue();
                } catch (WifiException ex) {
                    SessionRegistry.logError(LogLevel.WARNING.high, "TUDeviceInfo",
                            StringUtils2.newBuilder("WifiException during getDeviceSupports6Ghz: ")
                                    .append(ex.getMessage()).toString(), ex);
                }
            }
        }

        String socManufacturer;
        String socModel;
        // Build.SOC_MANUFACTURER and SOC_MODEL exist from API 31; earlier versions store -16384
        // for both.
        if (Build.VERSION.SDK_INT > 30) {
            socManufacturer = Build.SOC_MANUFACTURER;
            socModel = Build.SOC_MODEL;
        } else {
            socManufacturer = "-16384";
            socModel = "-16384";
        }

        // A four-entry band list that, unlike the 6 GHz probe, runs on every API level. Each entry
        // is NOT_PERFORMED with no manager, and ERROR when no WifiManager is attached or
        // getBandSupport throws; otherwise the manager's own string is stored.
        String bandsSupported;
        if (wifiManager == null) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUDeviceInfo", "Null TUWifiManager passed to getDeviceWifiBandsSupported", null);
            Object[] values = new Object[4];
            BandSupportStatus status = BandSupportStatus.NOT_PERFORMED;
            values[0] = status.getValue();
            values[1] = status.getValue();
            values[2] = status.getValue();
            values[3] = status.getValue();
            bandsSupported = String.format("[%d,%d,%d,%d]", values);
        } else if (!wifiManager.isWifiManagerAvailable()) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUDeviceInfo",
                    "TUWifiManager has no attached WifiManager in getDeviceWifiBandsSupported", null);
            Object[] values = new Object[4];
            BandSupportStatus status = BandSupportStatus.ERROR;
            values[0] = status.getValue();
            values[1] = status.getValue();
            values[2] = status.getValue();
            values[3] = status.getValue();
            bandsSupported = String.format("[%d,%d,%d,%d]", values);
        } else {
            try {
                bandsSupported = wifiManager.getBandSupport();
            } catch (WifiException ex) {
                SessionRegistry.logError(LogLevel.WARNING.high, "TUDeviceInfo",
                        StringUtils2.newBuilder("WifiException during getDeviceWifiBandsSupported: ")
                                .append(ex.getMessage()).toString(), ex);
                bandsSupported = String.format("[%d,%d,%d,%d]", Integer.valueOf(BandSupportStatus.ERROR.getValue()),
                        Integer.valueOf(BandSupportStatus.ERROR.getValue()), Integer.valueOf(BandSupportStatus.ERROR.getValue()),
                        Integer.valueOf(BandSupportStatus.ERROR.getValue()));
            }
        }

        String exoPlayerVersion = TUUtilityFunctions.getExoPlayerVersion();

        Context esimContext = SdkState.context;
        // eSIM status is NOT_PERFORMED for a null context or API below 28, and UNKNOWN when no
        // EuiccManager is returned. It is ACTIVE or NOT_ACTIVE depending on whether getEuiccInfo
        // is non-null, and ERROR on any exception.
        int isESimSupported;
        if (esimContext == null) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUDeviceInfo", "Null Context passed to getDeviceSupportsESIM", null);
            isESimSupported = EsimStatus.NOT_PERFORMED.getValue();
        } else if (Build.VERSION.SDK_INT < 28) {
            isESimSupported = EsimStatus.NOT_PERFORMED.getValue();
        } else {
            try {
                EuiccManager euiccManager = (EuiccManager) esimContext.getSystemService("euicc");
                isESimSupported = euiccManager == null ? EsimStatus.UNKNOWN.getValue()
                        : euiccManager.getEuiccInfo() != null ? EsimStatus.ACTIVE.getValue() : EsimStatus.NOT_ACTIVE.getValue();
            } catch (Exception e) {
                SessionRegistry.logException("TUDeviceInfo", e, "getMobileDataAllowed");
                isESimSupported = EsimStatus.ERROR.getValue();
            }
        }

        Context permissionContext = SdkState.context;
        // Fine location permission wins over coarse; with neither granted, the ERROR value is
        // stored.
        int locationPermission = TUUtilityFunctions.hasPermission(permissionContext, "android.permission.ACCESS_FINE_LOCATION")
                ? LocationPermissionLevel.FINE_ACCURACY.getValue()
                : TUUtilityFunctions.hasPermission(permissionContext, "android.permission.ACCESS_COARSE_LOCATION")
                        ? LocationPermissionLevel.COARSE_ACCURACY.getValue() : LocationPermissionLevel.ERROR.getValue();
        String board = DeviceInfo2.getBuildDetail("BOARD");
        String brand = DeviceInfo2.getBuildDetail("BRAND");
        String hardwareId = DeviceInfo2.getBuildDetail("HARDWARE_ID");
        String host = DeviceInfo2.getBuildDetail("HOST");

        String radioVersion;
        // The radio version is split on commas and re-joined by arrayToString. A null value or an
        // exception falls through to a single -32768 entry.
        radioLookup: {
            try {
                String rawRadioVersion = Build.getRadioVersion();
                if (rawRadioVersion != null) {
                    radioVersion = TUUtilityFunctions.arrayToString(rawRadioVersion.split(","));
                    break radioLookup;
                }
            } catch (Exception e) {
                ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Error getting device radio version "),
                        LogLevel.WARNING.low, "TUDeviceInfo", e);
            }
            radioVersion = Constants.repeatValue(1, "-32768");
        }

        final String onDeviceTargetSdkVersion = String.valueOf(TUUtilityFunctions.getTargetSdkVersion(SdkState.context));

        int deviceSupportsSlicing;
        // The slicing capability query needs API 31. Failing to obtain the telephony manager, or
        // the query throwing, yields ERROR.
        slicingLookup: {
            if (Build.VERSION.SDK_INT < 31) {
                deviceSupportsSlicing = SlicingSupport.NOT_PERFORMED.getValue();
            } else {
                TelephonyManager telephonyManager;
                try {
                    telephonyManager = ServiceLocator2.getInstance().getTelephonyManager();
                } catch (TelephonyUnavailableException ex) {
                    deviceSupportsSlicing = SlicingSupport.ERROR.getValue();
                    break slicingLookup;
                }
                try {
                    deviceSupportsSlicing = telephonyManager.isRadioInterfaceCapabilitySupported("CAPABILITY_SLICING_CONFIG_SUPPORTED")
                            ? SlicingSupport.YES.getValue() : SlicingSupport.NO.getValue();
                } catch (Exception e) {
                    ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Error getting slicing supported "),
                            LogLevel.WARNING.low, "TUDeviceInfo", e);
                    deviceSupportsSlicing = SlicingSupport.ERROR.getValue();
                }
            }
        }

        int phoneTypeDetailed;
        // Maps the TelephonyManager phone-type codes 0, 1, 2 and 3 to NONE, GSM, CDMA and SIP; any
        // other code becomes UNKNOWN. Failure to get the manager or the type becomes ERROR.
        phoneTypeLookup: {
            TelephonyManager telephonyManager;
            try {
                telephonyManager = ServiceLocator2.getInstance().getTelephonyManager();
            } catch (TelephonyUnavailableException ex) {
                phoneTypeDetailed = PhoneType.ERROR.getValue();
                break phoneTypeLookup;
            }
            int phoneType;
            try {
                phoneType = telephonyManager.getPhoneType();
            } catch (Exception e) {
                ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Error getting phone type "),
                        LogLevel.WARNING.low, "TUDeviceInfo", e);
                phoneTypeDetailed = PhoneType.ERROR.getValue();
                break phoneTypeLookup;
            }
            phoneTypeDetailed = phoneType != 0
                    ? phoneType != 1
                    ? phoneType != 2 ? phoneType != 3 ? PhoneType.UNKNOWN.getValue() : PhoneType.PHONE_TYPE_SIP.getValue()
                    : PhoneType.PHONE_TYPE_CDMA.getValue()
                    : PhoneType.PHONE_TYPE_GSM.getValue() : PhoneType.PHONE_TYPE_NONE.getValue();
        }
        String sdkVersion = SdkState.installAppConfig;

        try {
            String osVersion = DeviceInfo2.getOsVersion();
            String operatorName = simConfig.getOperatorNameSafe();
            // Mode 1 with a single ContentValues is the single-row insert form; the batch inserts
            // below use mode 5 with a list. Commas in the carrier name and APN are replaced with
            // underscores, so "A,B" is stored as "A_B".
            long l = DatabaseHelper2.performOperation(DeviceRecord.buildContentValues(numTests, osVersion, currentTime, currentTime,
                    screenResolution, deviceMemory, deviceStorage, host_packageName, appVersion, deviceId, authToken,
                    operatorName, simConfig.mcc, simConfig.mnc, networkType, packageName, phoneCount, simOperatorNameList, j2,
                    userAgent, dataUsageKey, deploymentKey, simConfig.simState, simConfig.serviceType, simConfig.carrierIdFirst,
                    simConfig.simIdentifier, simConfig.carrierIdSecond, simConfig.carrierName.replaceAll(",", "_"),
                    simConfig.apn.replaceAll(",", "_"), tacToModelName, is6GhzSupported, socManufacturer, socModel,
                    bandsSupported, exoPlayerVersion, isESimSupported, locationPermission, board, brand, hardwareId, host,
                    radioVersion, onDeviceTargetSdkVersion, deviceSupportsSlicing, phoneTypeDetailed, sdkVersion),
                    DeviceRecord.deviceType, "TNAT_DBTABLE_Device", null, 1, null, null);
            // Per the log text, -1 is a plain insert failure and -2 a version mismatch during a DB
            // upgrade; any other id counts as success.
            if (l == -1L) {
                ErrorLogger.logWarning("InsertDataHelper", "*** DB INSERT DONE: FAILED ***");
            } else if (l == -2L) {
                ErrorLogger.logErrorMessage("InsertDataHelper", "*** DB INSERT DONE: FAILED  DB UPGRADE***", "VERSION MISMATCH");
            } else {
                ErrorLogger.logInfo("InsertDataHelper", "*** DB INSERT DONE: SUCCESS ***");
                inserted = true;
            }
        } catch (Exception e2) {
            ErrorLogger.logErrorThrowable("InsertDataHelper", "*** DB INSERT DONE: #2 :FAILED ***", e2);
        }
        return inserted;
    }

    /**
     * Runs only for a connection whose type is mobile, with a radio technology above UNKNOWN and a
     * non-zero day start. It adds this measurement's rx and tx deltas to a per-day byte total and,
     * when the media test completed, appends a throughput sample carrying the preceding days' byte
     * history. Both histories are keyed by the value from mapQosState and saved as JSON strings in
     * SharedPreferences.
     */
    public static void updateThrottlingHistoricals(final Measurement measurement) {
        // Index 0 is the connection's network type and index 1 its cell radio technology; -1 at
        // index 0 stops all processing.
        final int[] connectionType = ConnectionTable.getLastConnectionTypes(measurement.connectionId);
        if (connectionType[0] == -1) {
            return;
        }
        if (TUUtilityFunctions.isMobileType(NetworkType3.fromRepNumber(connectionType[0]))) {
            int cellNetworkType = connectionType[1];
            if (cellNetworkType <= RadioTechnology.UNKNOWN.getRepNumber()) {
                return;
            }
            // measurement.timestamp is in seconds, so it is scaled to milliseconds before being
            // floored to the UTC day start that keys the byte history.
            final long normaliseDate = TUUtilityFunctions.utcDayStart(measurement.timestamp * 1000L);
            if (normaliseDate == 0L) {
                return;
            }
            final int bearerState = measurement.bearerState;
            final long transceivedRxBytes = measurement.rxBytesDelta;
            final long transceivedTxBytes = measurement.txBytesDelta;
            // The same preference key groups history by cell radio technology and bearer state;
            // the throughput part below recomputes it from the same inputs.
            final int mapTypeForQos = ThrottlingHistory.mapQosState(cellNetworkType, bearerState);
            final Map<Long, Long> bytesHistoricals = ThrottlingHistory.loadBytesHistory(mapTypeForQos);
            if (bytesHistoricals != null) {
                // Adds to today's bucket, starting from 0 when absent: 5000 already stored plus rx
                // 1200 and tx 300 gives 6500.
                long updateRate = (bytesHistoricals.get(Long.valueOf(normaliseDate)) != null
                        ? bytesHistoricals.get(Long.valueOf(normaliseDate)).longValue() : 0L)
                        + transceivedRxBytes + transceivedTxBytes;
                bytesHistoricals.put(normaliseDate, updateRate);
                Context context = SdkState.context;
                Integer preferenceKey = mapTypeForQos;
                // Without a context, the updated map is not saved. commit writes synchronously,
                // unlike apply.
                if (context != null) {
                    try {
                        JSONArray array = ThrottlingHistory.bytesMapToJson(bytesHistoricals);
                        SharedPreferences.Editor editor = context.getSharedPreferences("TUBytesHistoricalsV2", 0).edit();
                        editor.putString(String.valueOf(preferenceKey), array.toString());
                        editor.commit();
                    } catch (JSONException e) {
                        ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary",
                                StringUtils2.newBuilder("Error in setBytesHistoricalsStringPreference: ")
                                        .append(e.getMessage()).toString());
                    } catch (Exception e) {
                        ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary",
                                StringUtils2.newBuilder("Error in setBytesHistoricalsStringPreference: ")
                                        .append(e.getMessage()).toString());
                    }
                }
            }
            // Throughput samples are recorded only for a completed media test; other statuses
            // leave the throughput history unchanged.
            if (measurement.mediaTest.status == TestStatus2.COMPLETED.getValue()) {
                final MediaTestResult mediaTest = measurement.mediaTest;
                final double mediaDownloadRate = mediaTest.downloadRate;
                final double mediaTransferRate = mediaTest.transferRate;
                final long measurementTime = measurement.timestamp;
                final int mapTypeForQos2 = ThrottlingHistory.mapQosState(cellNetworkType, bearerState);
                final Map<Long, Long> bytesHistoricals2 = ThrottlingHistory.loadBytesHistory(mapTypeForQos2);
                int activeDayCount;
                long bytesSum;
                if (bytesHistoricals2 != null) {
                    // The window covers dataSamplingCount+1 whole days ending before today. With a
                    // count of 6 and today at day D, days D-7 through D-1 are counted and today is
                    // excluded.
                    int days = SdkState.getConfig().dataSamplingCount + 1;
                    long windowStart = normaliseDate - days * 86400000L;
                    // [0] = number of days in the window, [1] = bytes summed over them
                    long[] history = new long[2];
                    int dayCount = 0;
                    long byteTotal = 0L;
                    // A day inside the window counts toward dayCount even when its stored value is
                    // null; such a day just adds no bytes.
                    for (Long day : bytesHistoricals2.keySet()) {
                        long dayValue = day;
                        if (dayValue >= windowStart && dayValue < normaliseDate) {
                            dayCount++;
                            if (bytesHistoricals2.get(dayValue) != null) {
                                byteTotal = bytesHistoricals2.get(dayValue).longValue() + byteTotal;
                            }
                        }
                    }
                    history[0] = dayCount;
                    history[1] = byteTotal;
                    activeDayCount = Integer.parseInt(String.valueOf(history[0]));
                    bytesSum = history[1];
                } else {
                    bytesSum = 0L;
                    activeDayCount = 0;
                }
                // Transfer state is 0 when the transfer rate is negative, 1 when it exceeds the
                // download rate, and 2 otherwise: transfer 8.0 against download 5.0 gives 1.
                int transferState = mediaTransferRate < 0.0 ? 0 : mediaTransferRate > mediaDownloadRate ? 1 : 2;
                // The new sample is appended and the whole list is saved back under the same key
                // in TUTPHistoricalsV2. Nothing is saved when the list can't be loaded.
                final List<QosSample> loadTpHistory = ThrottlingHistory.loadTpHistory(SdkState.context, mapTypeForQos2);
                if (loadTpHistory != null) {
                    loadTpHistory.add(new QosSample(measurementTime, mediaDownloadRate, bytesSum, activeDayCount, transferState));
                    try {
                        JSONArray array = ThrottlingHistory.tpListToJson(loadTpHistory);
                        SharedPreferences.Editor editor = SdkState.context.getSharedPreferences("TUTPHistoricalsV2", 0).edit();
                        editor.putString(String.valueOf(mapTypeForQos2), array.toString());
                        editor.commit();
                    } catch (Exception e2) {
                        ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error setting the " + mapTypeForQos2 + " Preference");
                    }
                }
            }
        }
    }

    /**
     * Validates and writes one QoS row under qosLock, returning true only when the insert id is
     * neither -1 nor -2. The measurement is dropped without writing when TestScheduler rejects its
     * timestamp and trigger, or when the connection check fails. After a successful write it
     * updates SdkState fields that later inserts read, inserts cell rows and may update throttling
     * history. An exception after the insert is logged and the success flag is returned as it
     * stood.
     */
    public static boolean insertQos(final Measurement measurement) {
        synchronized (InsertDataHelper.qosLock) {
            if (!TestScheduler.isQoSWindowOpen(measurement.timestamp, measurement.trigger)) {
                ErrorLogger.logDebug("InsertDataHelper", "QOS DROPPED - Failed to pass sanity filter - Trigger: " + measurement.trigger);
                return false;
            }

            boolean connectionId_result;
            // For ordinary triggers, C4 must not exceed the timestamp, and C5 must be at or after
            // it, unless C5 is 0 and the connection is the current SdkState.state. For example,
            // C4=100, C5=0 and timestamp 150 on the current connection passes. ConnectionEnd and
            // ExportStart must equal C5 exactly.
            if (measurement.trigger != TriggerType2.ConnectionEnd.getValue() && measurement.trigger != TriggerType2.ExportStart.getValue()) {
                final long measurementTime = measurement.timestamp;
                final int connectionId = measurement.connectionId;
                final long timestampColumn = ConnectionTable.getTimestampColumn(connectionId, "C4");
                final long timestampColumn2 = ConnectionTable.getTimestampColumn(connectionId, "C5");
                final long value = -32768;
                // Either column returning -32768 fails validation before any comparison.
                if (timestampColumn == value || timestampColumn2 == value) {
                    ErrorLogger.logInfo("InsertDataHelper", "CANNOT RETRIEVE CONN SCTS AND ECTS for: " + connectionId);
                    connectionId_result = false;
                } else if (timestampColumn > measurementTime
                        || timestampColumn2 < measurementTime && (timestampColumn2 != 0L || connectionId != SdkState.state)) {
                    connectionId_result = false;
                } else {
                    connectionId_result = true;
                }
            } else {
                connectionId_result = ConnectionTable.getTimestampColumn(measurement.connectionId, "C5") == measurement.timestamp;
            }
            if (!connectionId_result) {
                ErrorLogger.logInfo("InsertDataHelper", "QOS DROPPED - FAILED to validate connection ID - Trigger: " + measurement.trigger + ", conn ID:" + measurement.connectionId);

                return false;
            }

            // Deltas must be set before the insert so they are written into the row. They must
            // also run before lastRxBytes is overwritten below, because they are measured against
            // the previous values.
            setQosDeltas(measurement);

            // A negative fallback metric is filled from FallbackMetrics together with its time. If
            // it is still negative, the row id is recorded after the insert.
            if (measurement.fallbackMetric < 0.0) {
                measurement.fallbackMetric = FallbackMetrics.getMetric();
                measurement.fallbackMetricTime = FallbackMetrics.getMetricTime();
            }
            // Cleared before the write so a failed or throwing insert leaves -1. It is set again
            // below only for a successful row that still lacks the metric.
            SdkState.pendingMetricQosRowId = -1;
            boolean success = false;
            try {
                // The second argument is the current wall time in seconds, separate from the
                // measurement's own timestamp.
                final long qosSaveDbRowId = DatabaseHelper2.performOperation(
                        QosTable.toContentValues(measurement, TUUtilityFunctions.millisToSeconds(System.currentTimeMillis())),
                        QosTable.tag, "TNAT_DBTABLE_QoS", null, 1, null, null);

                if (qosSaveDbRowId == -2 || qosSaveDbRowId == -1) {
                    if (qosSaveDbRowId == -2L) {
                        ErrorLogger.logErrorMessage("InsertDataHelper", "*** DB INSERT DONE: FAILED  DB UPGRADE***", "VERSION MISMATCH");
                    }
                } else {
                    success = true;
                }
                // The early return skips every SdkState update, so a failed row never becomes the
                // reference for the next deltas.
                if (!success) {
                    return success;
                }

                // rxBytes becomes lastRxBytes for the next setQosDeltas call; txBytes is passed to
                // SdkState.setCellTime.
                SdkState.setCellTime(measurement.txBytes);
                SdkState.lastRxBytes = measurement.rxBytes;
                // VideoStart records this row and time and clears the end pair; VideoEnd does the
                // reverse, so at most one of the two pairs is set.
                if (TriggerType2.fromValue(measurement.trigger) == TriggerType2.VideoStart) {
                    SdkState.videoStartRowId = (int) qosSaveDbRowId;
                    SdkState.videoStartTime = measurement.timestamp;
                    SdkState.videoEndRowId = -1;
                    SdkState.videoEndTime = 0L;
                }
                else if (TriggerType2.fromValue(measurement.trigger) == TriggerType2.VideoEnd) {
                    SdkState.videoStartRowId = -1;
                    SdkState.videoStartTime = 0L;
                    SdkState.videoEndRowId = (int) qosSaveDbRowId;
                    SdkState.videoEndTime = measurement.timestamp;
                }
                // Any latency test status other than NOT_PERFORMED stores a new two-element array
                // holding the connection id and this row id.
                if (measurement.latencyTest.status != TestStatus2.NOT_PERFORMED.getValue()) {
                    final int[] v = { 0, 0 };
                    v[0] = measurement.connectionId;
                    v[1] = (int) qosSaveDbRowId;
                    SdkState.lastTestQosRow = v;
                }
                if (measurement.fallbackMetric < 0.0) {
                    SdkState.pendingMetricQosRowId = (int) qosSaveDbRowId;
                }
                // Child cell rows are linked to this QoS row by its id, narrowed to int.
                if (qosSaveDbRowId >= 0L) {
                    insertSciRows(measurement, qosSaveDbRowId);
                }
                if (SdkState.getConfig().enableHistoricalTracking) {
                    updateThrottlingHistoricals(measurement);
                }
                return success;
            }
            catch (Exception ex) {
                ErrorLogger.logErrorThrowable("InsertDataHelper", "Error during QOS insertion", ex);
                return success;
            }
        }
    }

    /**
     * Queues the runnable on the single DB executor held by SdkState. True means only that it was
     * accepted, not that it ran or succeeded; any exception while getting the executor or
     * submitting is logged and returns false.
     */
    public static boolean executeDBOperationOnSingleThread(final Runnable command) {
        try {
            SdkState.getDbExecutor().execute(command);
            return true;
        }
        catch (Exception ex) {
            ErrorLogger.logErrorThrowable("InsertDataHelper", "Error while spawning thread - ES.", ex);
            return false;
        }
    }

    /**
     * Returns a Bundle with Success and CONN_ID. CONN_ID is the row id cast to int, so it is -1 or
     * -2 on those failures and stays -1 when the insert throws; Success is the field that tells
     * them apart from a real id.
     */
    public static Bundle insertConnection(final ConnectionDetails conn) {
        synchronized (InsertDataHelper.connectionLock) {
            final Bundle bundle = new Bundle();
            int connectionId = -1;
            boolean success = false;
            try {
                long rowId = DatabaseHelper2.performOperation(ConnectionTable.toContentValues(conn), ConnectionTable.tableName, "CTable", null, 1, null, null);

                connectionId = (int) rowId;

                if (connectionId == -2 || connectionId == -1) {
                    if (connectionId == -2) {
                        ErrorLogger.logErrorMessage("InsertDataHelper", "*** DB INSERT DONE: FAILED  DB UPGRADE***", "VERSION MISMATCH");
                    }
                } else {
                    success = true;
                }
            } catch (Exception ex) {
                ErrorLogger.logErrorThrowable("InsertDataHelper", "Could not insert Connection DB items", ex);
                success = false;
            }
            bundle.putBoolean("Success", success);
            bundle.putInt("CONN_ID", connectionId);
            return bundle;
        }
    }

    public static boolean insertQosWithCells(final Measurement v, final List<CellInfo> nrCellInfoList, final CellInfoHelper cellServiceState) {
        synchronized (InsertDataHelper.qosWithCellsLock) {
            // Nothing is written unless DatabaseLimitManager.shouldExport accepts this trigger;
            // otherwise the method falls through to return false.
            if (DatabaseLimitManager.shouldExport(TriggerType2.fromValue(v.trigger), SdkState.context)) {
                try {
                    Bundle extra = DeviceMetrics.getDeviceMemory(SdkState.context);
                    final Bundle protectedConfigBundle2 = DeviceMetrics.getBatteryStatus(SdkState.context);

                    // ConnectionEnd measurements keep their cell info untouched; every other
                    // trigger scrubs it by network state.
                    if (v.trigger != TriggerType2.ConnectionEnd.getValue()) {
                        CellSignalInfo cell = v.cellInfo;
                        int v_Cell_CellId = cell.cellId;
                        int v_Cell_pci = cell.pci;
                        int v_Cell_lac = cell.lac;
                        String v_Cell_locationUpdates = cell.locationUpdates;
                        boolean onWifi = TUUtilityFunctions.isWifiType(SdkState.networkClass);

                        int rsrp = -16384;
                        int rsrq = -16384;
                        int rssnr = -16384;
                        int cqi = -16384;
                        int timingAdvance = -16384;
                        int rssi = -16384;
                        int ecio = -16384;
                        int evdoSnr = -16384;
                        int cdmaDbm = -16384;
                        int level = -16384;
                        int ssRsrp = -16384;
                        int rscp = -16384;
                        int ssRsrq = -16384;
                        int ecNo = -16384;
                        int ssSinr = -16384;
                        int csiRsrp = -16384;
                        int csiRsrq = -16384;
                        int csiSinr = -16384;

                        // Three cases. On Wi-Fi with pci -16384 but a cell id present, the
                        // identity fields become -32768 and every signal stays -16384. Off WIFI
                        // and WIFI_ROAMING, or whenever pci isn't -16384, all signals are copied
                        // from the cell. The remaining Wi-Fi case sets the cell id to -32768 and
                        // pci and lac to -16384.
                        if (onWifi && v_Cell_pci == -16384 && v_Cell_CellId != -16384) {
                            v_Cell_CellId = -32768;
                            v_Cell_pci = -32768;
                            v_Cell_lac = -32768;
                        } else if (SdkState.networkClass != NetworkType3.WIFI
                                && SdkState.networkClass != NetworkType3.WIFI_ROAMING || v_Cell_pci != -16384) {
                            rsrp = cell.rsrp;
                            rsrq = cell.rsrq;
                            rssnr = cell.rssnr;
                            cqi = cell.cqi;
                            timingAdvance = cell.timingAdvance;
                            rssi = cell.rssi;
                            ecio = cell.ecio;
                            evdoSnr = cell.evdoSnr;
                            csiRsrq = cell.csiRsrq;
                            cdmaDbm = cell.cdmaDbm;
                            level = cell.level;
                            ssRsrp = cell.ssRsrp;
                            rscp = cell.rscp;
                            ssRsrq = cell.ssRsrq;
                            ecNo = cell.ecNo;
                            ssSinr = cell.ssSinr;
                            csiRsrp = cell.csiRsrp;
                            csiSinr = cell.csiSinr;
                        } else {
                            v_Cell_CellId = -32768;
                            v_Cell_pci = -16384;
                            v_Cell_lac = -16384;
                        }

                        // Written back into the same cellInfo object. rscp and ecNo must pass
                        // their validity checks or become -32768, and the 5G fields go through
                        // setters.
                        CellSignalInfo target = v.cellInfo;
                        target.pci = v_Cell_pci;
                        target.lac = v_Cell_lac;
                        target.cellId = v_Cell_CellId;
                        target.rsrp = rsrp;
                        target.rsrq = rsrq;
                        target.rssnr = rssnr;
                        target.cqi = cqi;
                        target.timingAdvance = timingAdvance;
                        target.rssi = rssi;
                        target.ecio = ecio;
                        target.evdoSnr = evdoSnr;
                        target.cdmaDbm = cdmaDbm;
                        target.level = level;
                        target.locationUpdates = v_Cell_locationUpdates;
                        target.setSsRsrp(ssRsrp);
                        v.cellInfo.rscp = CellSignalInfo.isValidRscp(rscp) ? rscp : -32768;
                        v.cellInfo.setSsRsrq(ssRsrq);
                        v.cellInfo.ecNo = CellSignalInfo.isValidEcNo(ecNo) ? ecNo : -32768;
                        v.cellInfo.setSsSinr(ssSinr);
                        v.cellInfo.setCsiRsrp(csiRsrp);
                        v.cellInfo.setCsiRsrq(csiRsrq);
                        v.cellInfo.setCsiSinr(csiSinr);
                    }

                    // Free memory, free storage (index 1 of the sizes, where insertDevice uses
                    // index 0) and battery data come from the bundles fetched at the start; a
                    // missing battery level defaults to -32768.
                    v.memoryFree = extra.getLong("MEMORY_FREE");
                    v.storageFree = DeviceMetrics.getStorageSizes(SdkState.context)[1];
                    v.batteryLevel = protectedConfigBundle2.getDouble("BATTERY_LEVEL", -32768);
                    v.batteryState = protectedConfigBundle2.getInt("BATTERY_STATE", BatteryState.TUDeviceBatteryStateUnknown.getValue());
                    v.monthlyCellLimit = SdkState.getConfig().maxTransceivedBytes;
                    // Remaining quota is the limit minus stored usage: a limit of 500000000 with
                    // 120000000 used leaves 380000000. The wifi pair uses maxCellularBytes and
                    // w_limit_0 the same way.
                    v.remainingCellQuota = SdkState.getConfig().maxTransceivedBytes - UsagePrefs.getOrInitLong(SdkState.context, "CurrentMonthlyCellUsage");
                    // Milliseconds are floored to whole minutes, then expressed in seconds:
                    // 90061000 becomes 1501 minutes, stored as 90060.
                    v.quotaStartTime = UsagePrefs.getOrInitTimestamp(SdkState.context, "MonthlyCellQuotaStartTime") / 60000L * 60L;
                    v.monthlyWifiLimit = SdkState.getConfig().maxCellularBytes;
                    v.remainingWifiQuota = SdkState.getConfig().maxCellularBytes - UsagePrefs.getOrInitLong(SdkState.context, "w_limit_0");
                    v.networkState = SdkState.networkState;
                    v.deviceState = DeviceMetrics.getDozeState(SdkState.context);
                    long measurementTime = v.timestamp;
                    long configTime = PreferenceStore.getPrefLong(SdkState.context, "dev_config_3");
                    // The time since dev_config_3 is bucketed by toElapsedBucket; an unset value
                    // of 0 passes -32768 instead of a difference.
                    v.elapsedSinceConfig = v.toElapsedBucket(configTime == 0L ? -32768 : measurementTime - configTime);
                    v.configTime = TUUtilityFunctions.millisToSeconds(
                            Cache.MetadataStore.getLastUpdateTime(ConfigurationContainer.getConfigState(SdkState.context, false, false).metadataStore).getTime());
                    v.activityState = DeviceMetrics.getUserInteraction(SdkState.context);
                    v.batteryTemperature = protectedConfigBundle2.getInt("BATTERY_TEMPERATURE");
                    // The NR cell list and service state are used only here, to build
                    // nrCellDetails.
                    v.nrCellDetails = ConnectionInformation.getNrCellDetails(nrCellInfoList, cellServiceState);

                    // Any insertMode other than 1 inserts inline while still holding
                    // qosWithCellsLock. The QoS broadcast is sent even when insertQos fails,
                    // carrying the QoS id and whether a media test ran.
                    if (1 != v.insertMode) {
                        boolean res = insertQos(v);
                        ErrorLogger.logInfo("InsertDataHelper", "*** DB INSERT DONE: QOS: " + (res ? "SUCCESS" : "FAIL") + " ***");
                        QosDbInsertTask.broadcastQos(v.timestamp, v.qosId, v.mediaTest.status != TestStatus2.NOT_PERFORMED.getValue(), v.extraFlag);
                        return res;
                    }
                    // Mode 1 queues a QosDbInsertTask instead, so the return value only reports
                    // that the task was queued.
                    return executeDBOperationOnSingleThread(new QosDbInsertTask(v));
                } catch (Exception ex) {
                    ErrorLogger.logErrorThrowable("InsertDataHelper", "Could not insert QOS row", ex);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Writes the measurement's cell records as child rows tagged with the QoS row id and
     * timestamp. A single record uses a mode-1 insert; several are batched in one mode-5 call that
     * passes the list as the last argument. On success, the timestamp is saved as
     * last_sci_insert_time; a null or empty list does nothing.
     */
    public static void insertSciRows(final Measurement measurement, final long qosRowId) {
        List<CellRecord2> sciList = measurement.sciList;
        if (sciList != null && sciList.size() > 0) {
            long result;
            if (measurement.sciList.size() == 1) {
                result = DatabaseHelper2.performOperation(ValuesMapper.toContentValues(measurement.sciList.get(0), (int) qosRowId, measurement.timestamp), ValuesMapper.sciName, ValuesMapper.sciTag, null, 1, null, null);
            }
            else {
                final ArrayList list = new ArrayList();
                int i = 0;
                while (i < measurement.sciList.size()) {
                    list.add(ValuesMapper.toContentValues(measurement.sciList.get(i), (int) qosRowId, measurement.timestamp));
                    ++i;
                }
                if (list.size() > 0) {
                    result = DatabaseHelper2.performOperation(null, ValuesMapper.sciName, ValuesMapper.sciTag, null, 5, null, list);
                } else {
                    result = -1L;
                }
            }
            if (result != -1L && result != -2L) {
                PreferenceStore.putPrefLong(SdkState.context, "last_sci_insert_time", measurement.timestamp);
            }
        }
    }

    /**
     * Stores up to the first 10 scan results from the tusdk_41 list as one batch, each sharing the
     * timestamp, string, connection id and mode read from the other keys. Returns false for a
     * missing or empty list or any exception, and true once the batch call returns, whatever its
     * result.
     */
    public static boolean insertWifiScans(final Bundle bundle) {
        try {
            final ArrayList parcelableArrayList = bundle.getParcelableArrayList("tusdk_41");
            if (parcelableArrayList != null && parcelableArrayList.size() != 0) {
                // The cap keeps the first entries in list order: 14 scans store the first 10,
                // while 3 scans store all 3.
                int min = parcelableArrayList.size();
                if (min >= 10) {
                    min = 10;
                }

                final long timestampSeconds = bundle.getLong("tusdk_43");
                final String locationConfig = bundle.getString("tusdk_42");
                final int connectionId = bundle.getInt("tusdk_39");
                final int locationMode = bundle.getInt("tusdk_40");
                final ArrayList list = new ArrayList();
                for (int i = 0; i < min; ++i) {
                    final ScanResult scanResult = (ScanResult) parcelableArrayList.get(i);
                    int sdkInt = Build.VERSION.SDK_INT;

                    // channelWidth is read from API 23 and the wifi standard from API 30; older
                    // versions store NOT_PERFORMED for each.
                    int channelWidth = sdkInt >= 23 ? WifiChannelWidth.fromValue(scanResult.channelWidth).getValue()
                            : WifiChannelWidth.NOT_PERFORMED.getValue();
                    int wifiStandard = sdkInt >= 30 ? WifiStandard.fromValue(scanResult.getWifiStandard()).getValue()
                            : WifiStandard.NOT_PERFORMED.getValue();
                    String informationElements = ConnectionInformation.getInformationElements(scanResult);

                    list.add(WifiVisibilityTable
                            .buildWifiValues(timestampSeconds, scanResult.BSSID,
                                    scanResult.SSID, scanResult.level, scanResult.frequency, locationConfig,
                            scanResult.capabilities, connectionId, locationMode, channelWidth, wifiStandard, informationElements));
                }

                if (list.size() > 0) {
                    DatabaseHelper2.performOperation(null, WifiVisibilityTable.TABLE_NAME, "TNAT_DBTABLE_WifiVisibility", null, 5, null, list);
                }
                return true;
            }
            return false;
        }
        catch (Exception ex) {
            ErrorLogger.logErrorThrowable("InsertDataHelper", "Could not insert Wifi items into DB", ex);
            return false;
        }
    }

    /**
     * Computes rx and tx byte deltas from the measurement's cumulative counters against
     * SdkState.lastRxBytes and lastTxBytes. Deltas apply only to the current connection, or to a
     * ConnectionEnd on the one just before it, and only when that connection is Wi-Fi or mobile;
     * other types get -16384 for both, and any other connection gets -32768. A non-positive
     * counter or a negative difference gives -32768: last 1000 and current 1500 yields 500, while
     * current 800 yields -32768.
     */
    public static void setQosDeltas(final Measurement measurement) {
        long txBytesDelta = -32768;
        // Index 0 is the network type of the measurement's connection, used only to pick
        // Wi-Fi/mobile versus other.
        final int lastConnectionTypes = ConnectionTable.getLastConnectionTypes(measurement.connectionId)[0];
        long rxBytesDelta;
        if (measurement.connectionId == SdkState.state
                || measurement.trigger == TriggerType2.ConnectionEnd.getValue() && measurement.connectionId == SdkState.state - 1) {
            if (TUUtilityFunctions.isWifiType(NetworkType3.fromRepNumber(lastConnectionTypes))
                    || TUUtilityFunctions.isMobileType(NetworkType3.fromRepNumber(lastConnectionTypes))) {
                final long lastRxBytes = SdkState.lastRxBytes;
                rxBytesDelta = (lastRxBytes > 0L && measurement.rxBytes > 0L) ? (measurement.rxBytes - lastRxBytes) : txBytesDelta;
                if (rxBytesDelta < 0L) {
                    rxBytesDelta = txBytesDelta;
                }
                final long lastTxBytes = SdkState.lastTxBytes;
                final long txDelta = (lastTxBytes > 0L && measurement.txBytes > 0L) ? (measurement.txBytes - lastTxBytes) : txBytesDelta;
                if (txDelta >= 0L) {
                    txBytesDelta = txDelta;
                }
            }
            else {
                txBytesDelta = -16384;
                rxBytesDelta = txBytesDelta;
            }
        }
        else {
            rxBytesDelta = txBytesDelta;
        }
        // Both fields are always overwritten, so stale deltas from an earlier call never remain on
        // the measurement.
        measurement.txBytesDelta = txBytesDelta;
        measurement.rxBytesDelta = rxBytesDelta;
    }

    /**
     * Writes one video test row, choosing the adaptive table when isAdaptive is set. Returns false
     * without writing while TestRunState.videoInsertBlocked is set, and false on a -1 or -2 result
     * or any exception.
     */
    public static boolean insertVideo(final QoSTestResult qosTestResult) {
        boolean inserted = false;
        try {
            if (TestRunState.videoInsertBlocked.get()) {
                ErrorLogger.logDebug("InsertDataHelper", "Video DROPPED - Failed to pass video sanity filter");
                return false;
            }
            long result;
            if (!qosTestResult.isAdaptive) {
                result = DatabaseHelper2.performOperation(VideoTable.toContentValues(qosTestResult), VideoTable.tag, VideoTable.tableName, null, 1, null, null);
            }
            else {
                result = DatabaseHelper2.performOperation(AdaptiveVideoTable.toContentValues(qosTestResult), AdaptiveVideoTable.tag, AdaptiveVideoTable.tableName, null, 1, null, null);
            }
            // As with the other inserts, -2 is logged separately as a version mismatch, while -1
            // fails silently.
            if (result != -2L && result != -1L) {
                inserted = true;
            }
            else if (result == -2L) {
                ErrorLogger.logErrorMessage("InsertDataHelper", "*** DB INSERT DONE: FAILED  DB UPGRADE***", "VERSION MISMATCH");
            }
        }
        catch (Exception ex) {
            ErrorLogger.logErrorThrowable("InsertDataHelper", "Could not insert V items into DB", ex);
            return false;
        }
        return inserted;
    }
}
