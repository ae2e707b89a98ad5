/*
 * Reads, applies and snapshots the SDK's test and collection configuration. setUpNatConfiguration
 * loads the configuration text stored in the Cache under "nat" and "meta" and flattens it with
 * jsonToMap. parseNatConfiguration then hands it to applyConfiguration, which writes each setting,
 * or for most settings its default when absent, into AutomationConfig, QosSettings, StorageLimits,
 * ThroughputParams and shared preferences, and parseMetaData sets the refresh timer. Constructing
 * a ConfigurationContainer reads those stored settings back into fields and builds the default
 * TestConfig plus the dynamic TestConfigs derived from it. The state shared across calls is the
 * Cache kept in SdkState.cache and the static updateFrequencyMillis.
 */
package com.raltatia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.raltatia.sdk.framework.AutomatedCollection;
import com.raltatia.sdk.framework.SdkState;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is a snapshot: its final fields are read once in the constructor from the stored
 * settings, so anything applyConfiguration writes later only shows up in a newly constructed
 * instance. The static methods need no instance and work on the stored settings directly.
 */
public final class ConfigurationContainer {

    public static final int DEFAULT_INT_VALUE;
    /**
     * Last update period taken from the meta configuration by parseMetaData, where 0 means
     * periodic updates are off. It is shared by every instance and is not reset when a new
     * instance is built.
     */
    public static long updateFrequencyMillis;

    static {
        DEFAULT_INT_VALUE = 0;
        ConfigurationContainer.updateFrequencyMillis = 0L;
    }

    /**
     * Not final, so it can be changed after construction; isModeActive only ever reports an active
     * mode for the values 1 and 3.
     */
    public int dscMode;
    public final boolean enableEthernetAsWifi;
    public final boolean turnOffBackgroundCollection;
    public final boolean enablePeriodicServerTest;
    public final int periodicServerTestFrequency;
    public final int randomizedServerTestFrequency;
    public final boolean enablePeriodicThroughputTest;
    public final boolean enableThroughputOverCellular;
    public final boolean enableQosOnConnectivityChange;
    public final boolean enableQosOnLocationChange;
    public final int minLocationAge;
    public final int minLocationAccuracy;
    public final boolean enableCollectingWifiScans;
    public final int secondaryCellTimeDelta;
    public final int informationElementsCount;
    public final boolean enableCollectingServiceStateWifi;
    public final boolean enableCollectingServiceStateCellular;
    public final boolean enableCollectingSecondaryCellInfo;
    public final boolean enableCollectingSecondaryCellChange;
    public final boolean enableCollectingInformationElements;
    public final boolean enableIcmpTest;
    public final boolean enableTracerouteTest;
    public final boolean enableVideoTest;
    public final boolean enablePassiveTest;
    public final int exportFrequency;
    public final int exportErrorLogs;
    public final long dltpPostDelay;
    public final long ultpPostDelay;
    public final int srPostDelay;
    public final int locationUpdateDistance;
    public final boolean useLocationAvailability;
    public final int connectivityTestDelta;
    public final int passiveTestDelta;
    public final int minResponseTestDelta;
    public final int minThroughputTestDelta;
    public final boolean enableIcmpTestWithResponse;
    public final boolean enableVideoTestOnChange;
    public final int numberOfServerPackets;
    public final int serverResponsePacketSize;
    public final int serverResponseTimeout;
    public final int serverPacketDelay;
    public final RequestPriority testSize;
    public final int throughputDownloadTimeout;
    public final int throughputUploadTimeout;
    public final int monitorCollectionRate;
    public final int uploadMonitorCollectionRate;
    public final boolean enableHistoricals;
    public final boolean enableMonitorCollection;
    public final boolean enableHailCollection;
    public final int sampleCount;
    public final int maxHopCount;
    public final int icmpTestCount;
    public final boolean useLocationAvailabilityFlag;
    public final boolean useLocationAvailabilityFlagHail;
    public final long cellInfoTimeDelta;
    public final boolean enableDltpDiagnostics;
    public final boolean enableUltpDiagnostics;
    public final boolean enableCollectionOnCellular;
    public final int minLocationAgeHail;
    public final int minLocationAccuracyHail;
    public final boolean enableServerResponseOverWifi;
    public final boolean enableServerResponseOverCellular;
    public final boolean enableThroughputOverWifi;
    public final boolean enableCollectingScanResults;
    public final boolean enableCollectingEvent;
    public final String serverHost;
    public final int softFileSizeLimit;
    public final int hardFileSizeLimit;
    public final int exportLimit;
    public final String uploadHttpMethod;
    /**
     * Held as a raw ArrayList, so the element type of the ICMP server list is not checked by the
     * compiler.
     */
    public final ArrayList qtServerList;
    public final long monthlyQuotaBytes;
    public final int responseTestPacketDelay;
    public final int serverResponseTestIntervalLimit;
    public final int icmpTestCountLimit;
    public final int icmpTestPeriod;
    public final int icmpTestTimeout;
    public final int icmpTracerouteMaxHops;
    public final int icmpTracerouteCount;
    public final String downloadThroughputUrl;
    public final String uploadThroughputUrl;
    public final int serverResponseRetryDelay;
    public final boolean dashMediaSourceAvailable;
    public final boolean hlsMediaSourceAvailable;
    public final boolean enableStreamingMonitor;
    public final boolean enableSessionRecording;
    public final boolean enableExoPlayerMonitor;
    public final boolean enableDiagnosticsFlag;
    public final int sdkVersionCode;
    /**
     * applyConfiguration stores the video tests as JSON text; this field holds the list that
     * getVideoTests builds from that stored text when the instance is created.
     */
    public final List<ModuleConfig> videoTests;
    public final int configVersion;
    public final int samplingPeriod;
    public final int numberOfEntries;
    public final long maxTransceivedBytes;
    public final long maxCellularBytes;
    public final long maxWifiBytes;
    public final long maxMobileBytes;
    public final String dataPlanKey;
    public final boolean enableSamplePersistence;
    public final boolean enableTimestampRounding;
    public final int timestampRoundSeconds;
    public final int downloadRoundKbps;
    public final boolean transceivedRoundBytes;
    public final boolean enableDisplayUpdate;
    public final ArrayList<Double[]> downloadThroughputSamples;
    public final ArrayList<Double[]> uploadThroughputSamples;
    public final String installationId;
    public final String dataUsageKey;
    public final boolean enableCompression;
    public final long sampleIntervalMs;
    /**
     * Built during construction and then passed as the base to AutomationConfig.getDynamicTests,
     * so the dynamic configs below depend on it.
     */
    public final TestConfig defaultTestConfig;
    /**
     * The stored dynamic test text behind this list is maintained by updateQuotaPreferences, which
     * replaces it or resets it to the Constants default.
     */
    public final List<TestConfig> testConfigs;
    public final int minBytesPerSample;
    public final int maxBytesPerSample;
    public final int locationRequestMode;
    public final int locationFrequency;
    public final int locationUpdateTime;
    public final long historicalSamplingWindow;
    public final long historicalDownloadWindow;
    public final int historicalRetentionCount;
    public final int historicalTestCount;
    public final int historicalStorageLimit;
    public final int historicalLimit;
    public final int qosTestCount;
    public final int qosTestCountSecondary;
    public final int qosResponseTimeout;
    public final boolean enableQosSamples;
    public final boolean enableQosWifi;
    public final long lastQosTimestamp;
    public final boolean enableHistoricalTracking;
    public final int dataSamplingCount;
    public final int dataSamplingLimit;
    public final int dataPollInterval;
    public final int dataRetryCount;
    public final long dataSampleTimeout;
    public final boolean enableDataCollection;
    // Read by the framework engine; no stored setting feeds the first five.
    public boolean deferConnectionChangeToQosTest;
    public boolean locationTestsLimited;
    /**
     * Filled in the constructor from isEthernetAsWifiEnabled, unlike
     * deferConnectionChangeToQosTest, locationTestsLimited and skipLocationCheck, which the
     * constructor leaves at their Java defaults.
     */
    public boolean wifiTestSetting;
    public String skipLocationCheck;
    /**
     * exportDebugInfo and the six throttling fields below it are filled in the constructor from
     * AutomationConfig; being non-final, other code may still overwrite them after construction.
     */
    public boolean exportDebugInfo;
    public boolean throttlingDetectionEnabled;
    public int throttlingMinThroughput;
    public int throttlingMaxThroughput;
    public int throttlingMinSamples;
    public int throttlingSampleWindow;
    public long throttlingTimeWindow;
    // Also read by the framework: the first twelve come from the stored "tut" settings
    // (QosPreferences), the rest keep their defaults, as no stored setting feeds them.
    public final long maxServerTimeDeltaSeconds;
    public final long monthlyCellQuota;
    public final long monthlyWifiQuota;
    public final long monthlyCellVideoQuota;
    public final long monthlyWifiVideoQuota;
    public final String connDetailsUrl;
    public final boolean mobileReportingEnabled;
    public final boolean wifiReportingEnabled;
    public final int mobileBackgroundInterval;
    public final int wifiBackgroundInterval;
    public final int mobileForegroundInterval;
    public final int wifiForegroundInterval;
    public int backgroundRequestsPerBatch;
    public int foregroundRequestsPerBatch;
    public int cellCycleOffset;
    public int wifiCycleOffset;
    public int cycleLength;
    public boolean cycleTrafficEnabled;
    public int cycleTrafficCount;
    public boolean extraTrafficEnabled;
    public int extraTrafficCount;
    public int extraTrafficSize;
    public int connectionPolicy;
    public boolean deviceIdEnabled;
    public boolean deviceStateCheckEnabled;
    public boolean locationFilterEnabled;
    public String readAppConfig;
    public boolean sendAppConfig;
    public int reportCountLimit;
    public int sessionReportLimit;
    public boolean reportingDisabled;

    /**
     * Each field is read from the current stored settings, so the result reflects whatever
     * applyConfiguration last wrote. Construction also has side effects: it pushes the storage
     * limits to DatabaseLimitManager and the video sampling values to VideoTestLimits, so building
     * an instance is not just a read.
     */
    public ConfigurationContainer() {
        this.dscMode = AutomationConfig.getConsentState();
        this.enableEthernetAsWifi = AutomationConfig.isCollectingWifiScans();
        this.turnOffBackgroundCollection = AutomationConfig.isDynamicConfigurationEnabled();
        this.enablePeriodicServerTest = AutomationConfig.isPeriodicExportEnabled();
        this.periodicServerTestFrequency = AutomationConfig.getPeriodicExportTimerFrequency();
        // Must follow the assignment above because it randomizes that field, and each new instance
        // draws a fresh value. With a frequency of 60 the bounds are 30 and 90, so the result lies
        // in 30..89, and a draw of exactly 60 becomes 61.
        this.randomizedServerTestFrequency = randomizeAround(this.periodicServerTestFrequency);
        this.enablePeriodicThroughputTest = AutomationConfig.isExportingOnCellular();
        this.enableThroughputOverCellular = AutomationConfig.isExportingOnWifi();
        this.enableQosOnConnectivityChange = AutomationConfig.isQos0();
        this.enableQosOnLocationChange = AutomationConfig.isPeriodicThroughputTestEnabled();
        this.minLocationAge = AutomationConfig.getPeriodicThroughputFrequency();
        this.minLocationAccuracy = AutomationConfig.getTutTest1();
        this.enableCollectingWifiScans = AutomationConfig.isPeriodicServerResponseTestEnabled();
        this.secondaryCellTimeDelta = AutomationConfig.getServerResponseTestFrequency();
        this.informationElementsCount = AutomationConfig.getTutTest0();
        this.enableCollectingServiceStateWifi = AutomationConfig.isServerResponseTestOverCellularEnabled();
        this.enableCollectingServiceStateCellular = AutomationConfig.isThroughputOverCellularEnabled();
        this.enableCollectingSecondaryCellInfo = AutomationConfig.isThroughputOverWifiEnabled();
        this.enableCollectingSecondaryCellChange = AutomationConfig.isServerResponseTestOverWifiEnabled();
        this.enableCollectingInformationElements = AutomationConfig.isExportingLogsWithData();
        this.enableIcmpTest = AutomationConfig.isQoSTestOnConnectivityChangeEnabled();
        this.enableTracerouteTest = AutomationConfig.isQoSTestOnLocationChange();
        this.enableVideoTest = AutomationConfig.isPassiveModeEnabled();
        this.enablePassiveTest = AutomationConfig.isPTest1();
        this.exportFrequency = AutomationConfig.getPTest2();
        this.exportErrorLogs = AutomationConfig.getPTest3();
        this.dltpPostDelay = AutomationConfig.getMinPassiveTestDelta();
        this.ultpPostDelay = AutomationConfig.getMinResponseTestDelta();
        this.srPostDelay = AutomationConfig.getTutTest5();
        this.locationUpdateDistance = AutomationConfig.getMinWiFiThroughputTestDelta();
        this.useLocationAvailability = AutomationConfig.isTutTest9();
        this.connectivityTestDelta = AutomationConfig.getQos1();
        this.passiveTestDelta = AutomationConfig.getTutTest2();
        this.minResponseTestDelta = AutomationConfig.getTutTest3();
        this.minThroughputTestDelta = AutomationConfig.getTutTest4();
        this.enableIcmpTestWithResponse = AutomationConfig.isQos2();
        this.enableVideoTestOnChange = AutomationConfig.isQos3();
        // From here the values come from QosSettings, the store that applyConfiguration writes the
        // location settings into.
        this.numberOfServerPackets = QosSettings.getLocationUpdateDistance();
        this.serverResponsePacketSize = QosSettings.getLocationUpdateTime();
        this.serverResponseTimeout = QosSettings.getLocationPassiveUpdateTime();
        this.serverPacketDelay = QosSettings.getLocationBackgroundUpdateTime();
        this.testSize = QosSettings.getLocationRequestType();
        this.throughputDownloadTimeout = QosSettings.getMinimumLocationAge();
        this.throughputUploadTimeout = QosSettings.getMinimumLocationAccuracy();
        this.monitorCollectionRate = QosSettings.getMinimumHailLocationAge();
        this.uploadMonitorCollectionRate = QosSettings.getMinimumHailLocationAccuracy();
        this.enableHistoricals = QosSettings.usesLocationAvailabilityFlag();
        this.enableMonitorCollection = QosSettings.usesLocationAvailabilityFlagHail();
        this.enableHailCollection = QosSettings.runsTestsOnPassiveLocationUpdate();
        this.sampleCount = QosSettings.getLocationTestTimeDelta();
        this.maxHopCount = QosSettings.getLocationServerResponseTestDelta();
        this.icmpTestCount = QosSettings.getLocationThroughputTestDelta();

        // Read into locals first: these locals carry StorageLimits' soft and hard sizes to
        // DatabaseLimitManager further down, while the fields with the same names are filled later
        // from the ICMP getters.
        final long softFileSizeLimit = StorageLimits.getSoftFileSizeLimit();
        final long hardFileSizeLimit = StorageLimits.getHardFileSizeLimit();
        this.useLocationAvailabilityFlag = AutomationConfig.isCollectingSecondaryCellInfo();
        this.useLocationAvailabilityFlagHail = AutomationConfig.isCollectingSciOnPassive();
        this.cellInfoTimeDelta = AutomationConfig.getSecondaryCellTimeDelta();
        this.enableDltpDiagnostics = AutomationConfig.isCollectingOnlyRegisteredCells();
        this.enableUltpDiagnostics = AutomationConfig.isNullCellIdentifierInsertAllowed();
        this.enableCollectionOnCellular = AutomationConfig.isCollectingInformationElements();
        this.minLocationAgeHail = AutomationConfig.getInformationElementsCount();
        this.minLocationAccuracyHail = AutomationConfig.getInformationElementsByteLimit();
        this.enableServerResponseOverWifi = AutomationConfig.isCollectingServiceStateWifi();
        this.enableServerResponseOverCellular = AutomationConfig.isCollectingServiceStateCellular();
        this.enableThroughputOverWifi = AutomationConfig.isCollectingSecondaryCellChangeTrigger();
        // Runs on every construction, so each new instance reapplies the stored soft and hard
        // storage limits to DatabaseLimitManager.
        DatabaseLimitManager.setLimits(softFileSizeLimit, hardFileSizeLimit);
        this.enableCollectingScanResults = AutomationConfig.isIcmpTestWithServerResponseTestEnabled();
        this.enableCollectingEvent = AutomationConfig.isTracerouteWithServerResponseTestEnabled();
        this.serverHost = AutomationConfig.getIcmpTestUrl();
        this.softFileSizeLimit = AutomationConfig.getIcmpTestCount();
        this.hardFileSizeLimit = AutomationConfig.getIcmpTestSize();
        this.exportLimit = AutomationConfig.getIcmpTestPeriod();
        this.uploadHttpMethod = AutomationConfig.getIcmpTestArguments();
        // The returned list is cast to ArrayList; the field keeps that list rather than building a
        // new one.
        this.qtServerList = (ArrayList) AutomationConfig.getIcmpTestServers();
        this.monthlyQuotaBytes = AutomationConfig.getIcmpTimeout();
        this.responseTestPacketDelay = AutomationConfig.getIcmpTracerouteNodeTimeout();
        this.serverResponseTestIntervalLimit = AutomationConfig.getIcmpTracerouteMaxHopCount();
        this.icmpTestCountLimit = AutomationConfig.getIcmpTracerouteTestPeriod();
        this.icmpTestPeriod = AutomationConfig.getIcmpTracerouteTestTimeout();
        this.icmpTestTimeout = AutomationConfig.getIcmpTracerouteTestCount();
        this.icmpTracerouteMaxHops = AutomationConfig.getIcmpTracerouteFirstHopCellular();
        this.icmpTracerouteCount = AutomationConfig.getIcmpTracerouteFirstHopWifi();
        this.downloadThroughputUrl = AutomationConfig.getIcmpTracerouteIPv4Mask();
        this.uploadThroughputUrl = AutomationConfig.getIcmpTracerouteIPv6Mask();
        this.serverResponseRetryDelay = AutomationConfig.getIcmpTracerouteIPMaskCount();
        // Checked once; when the player library is absent the && short-circuits, the class lookups
        // are skipped and both media-source flags are false.
        final boolean exoPlayerAvailable = TUUtilityFunctions.isExoPlayerAvailable();
        this.dashMediaSourceAvailable = exoPlayerAvailable
                && TUUtilityFunctions.isClassAvailable("com.google.android.exoplayer2.source.dash.DashMediaSource");
        this.hlsMediaSourceAvailable = exoPlayerAvailable
                && TUUtilityFunctions.isClassAvailable("com.google.android.exoplayer2.source.hls.HlsMediaSource");
        this.enableStreamingMonitor = AutomationConfig.isVideoTestOnConnectivityChangeEnabled();
        this.enableSessionRecording = AutomationConfig.isVideoTestOverWifiEnabled();
        this.enableExoPlayerMonitor = AutomationConfig.isVideoTestOverCellularEnabled();
        this.enableDiagnosticsFlag = AutomationConfig.isPeriodicVideoTestEnabled();
        this.sdkVersionCode = AutomationConfig.getPeriodicVideoTestFrequency();
        this.videoTests = AutomationConfig.getVideoTests();
        this.configVersion = AutomationConfig.getVTest15();
        this.samplingPeriod = AutomationConfig.getTutTest7();
        this.numberOfEntries = AutomationConfig.getTutTest8();
        // Uses samplingPeriod and numberOfEntries assigned just above, so these three statements
        // must keep this order.
        VideoTestLimits.update(SdkState.getContext(), this.samplingPeriod, this.numberOfEntries);
        // These DeviceSettings reads come from per-device settings that applyConfiguration never
        // writes, so applying a new configuration does not change them.
        this.maxTransceivedBytes = DeviceSettings.getInstance(SdkState.getContext()).getMaxTransceivedBytes();
        this.maxCellularBytes = DeviceSettings.getInstance(SdkState.getContext()).getMaxCellularBytes();
        this.maxWifiBytes = DeviceSettings.getInstance(SdkState.getContext()).getMaxWifiBytes();
        this.maxMobileBytes = DeviceSettings.getInstance(SdkState.getContext()).getMaxMobileBytes();
        this.dataPlanKey = DeviceSettings.getInstance(SdkState.getContext()).getDataPlanKey();
        this.enableSamplePersistence = DeviceSettings.getInstance(SdkState.getContext()).isSamplePersistenceEnabled();
        this.enableTimestampRounding = DeviceSettings.getInstance(SdkState.getContext()).isTimestampRoundingEnabled();
        this.timestampRoundSeconds = DeviceSettings.getInstance(SdkState.getContext()).getTimestampRoundSeconds();
        this.downloadRoundKbps = DeviceSettings.getInstance(SdkState.getContext()).getDownloadRoundKbps();
        this.transceivedRoundBytes = DeviceSettings.getInstance(SdkState.getContext()).isTransceivedRoundBytes();
        this.enableDisplayUpdate = DeviceSettings.getInstance(SdkState.getContext()).isDisplayUpdateEnabled();
        this.downloadThroughputSamples = DeviceSettings.getInstance(SdkState.getContext()).getDownloadThroughputSamples();
        this.uploadThroughputSamples = DeviceSettings.getInstance(SdkState.getContext()).getUploadThroughputSamples();
        this.installationId = DeviceSettings.getInstance(SdkState.getContext()).getInstallationId();
        this.dataUsageKey = PreferenceStore.getDevConfig1(SdkState.getContext());
        this.enableCompression = DeviceSettings.getInstance(SdkState.getContext()).isCompressionEnabled();
        this.sampleIntervalMs = DeviceSettings.getInstance(SdkState.getContext()).getSampleIntervalMs();
        // Must run after passiveTestDelta, minResponseTestDelta and minThroughputTestDelta are
        // assigned, because buildDefaultConfig copies those fields; its result is then the base
        // argument on the next line.
        this.defaultTestConfig = buildDefaultConfig();
        this.testConfigs = AutomationConfig.getDynamicTests(this.defaultTestConfig);
        this.minBytesPerSample = AutomationConfig.getForegroundConnectivityQoSTestDelta();
        this.maxBytesPerSample = AutomationConfig.getForegroundConnectivityVideoTestDelta();
        this.locationRequestMode = QosSettings.getForegroundLocationServerResponseTestDelta();
        this.locationFrequency = QosSettings.getForegroundLocationThroughputTestDelta();
        this.locationUpdateTime = QosSettings.getForegroundLocationTestTimeDelta();
        this.historicalSamplingWindow = AutomationConfig.getForegroundMinPassiveTestDelta();
        this.historicalDownloadWindow = AutomationConfig.getForegroundMinResponseTestDelta();
        this.historicalRetentionCount = AutomationConfig.getForegroundMinCellularThroughputTestDelta();
        this.historicalTestCount = AutomationConfig.getForegroundMinWiFiThroughputTestDelta();
        this.historicalStorageLimit = AutomationConfig.getForegroundMinVideoCellularTestDelta();
        this.historicalLimit = AutomationConfig.getForegroundMinVideoWiFiTestDelta();
        this.qosTestCount = DeviceSettings.getInstance(SdkState.getContext()).getQosTestCount();
        this.qosTestCountSecondary = DeviceSettings.getInstance(SdkState.getContext()).getQosTestCountSecondary();
        this.qosResponseTimeout = DeviceSettings.getInstance(SdkState.getContext()).getQosResponseTimeout();
        this.enableQosSamples = DeviceSettings.getInstance(SdkState.getContext()).isQosSamplesEnabled();
        this.enableQosWifi = DeviceSettings.getInstance(SdkState.getContext()).isQosWifiEnabled();
        this.lastQosTimestamp = DeviceSettings.getInstance(SdkState.getContext()).getLastQosTimestamp();
        this.enableHistoricalTracking = AutomationConfig.isHistoricalsEnabled();
        this.dataSamplingCount = AutomationConfig.getHistoricalSamplingPeriod();
        this.dataSamplingLimit = AutomationConfig.getHistoricalEntriesPerTechnology();
        this.dataPollInterval = AutomationConfig.getHistoricalTimestampRoundToSeconds();
        this.dataRetryCount = AutomationConfig.getHistoricalDownloadThroughputRoundToKbps();
        this.dataSampleTimeout = AutomationConfig.getHistoricalTransceivedBytesRoundToBytes();
        this.enableDataCollection = AutomationConfig.isDataCollectionEnabled();
        // These values land in non-final fields, unlike most of the fields filled above.
        this.exportDebugInfo = AutomationConfig.isDiag0();
        this.throttlingDetectionEnabled = AutomationConfig.isTTest1();
        this.throttlingMinThroughput = AutomationConfig.getTTest2();
        this.throttlingMaxThroughput = AutomationConfig.getTTest3();
        this.throttlingMinSamples = AutomationConfig.getTTest4();
        this.throttlingSampleWindow = AutomationConfig.getTTest5();
        this.throttlingTimeWindow = AutomationConfig.getTTest6();
        this.wifiTestSetting = AutomationConfig.isEthernetAsWifiEnabled();
        // One QosPreferences instance serves the twelve reads below, which fill the final fields
        // declared after the "tut" comment.
        final QosPreferences qosPreferences = QosPreferences.getInstance(SdkState.getContext());
        this.maxServerTimeDeltaSeconds = qosPreferences.getValidTimeTolerance();
        this.monthlyCellQuota = qosPreferences.getMonthlyCellularQuota();
        this.monthlyWifiQuota = qosPreferences.getMonthlyWifiQuota();
        this.monthlyCellVideoQuota = qosPreferences.getVideoTestMonthlyCellularQuota();
        this.monthlyWifiVideoQuota = qosPreferences.getVideoTestMonthlyWifiQuota();
        this.connDetailsUrl = qosPreferences.getConnectionChangeReportingUrl();
        this.mobileReportingEnabled = qosPreferences.getOnConnectionChangeReportingCellular();
        this.wifiReportingEnabled = qosPreferences.getOnConnectionChangeReporting();
        this.mobileBackgroundInterval = qosPreferences.getCellularConnectionChangeDelay();
        this.wifiBackgroundInterval = qosPreferences.getWifiConnectionChangeDelay();
        this.mobileForegroundInterval = qosPreferences.getForegroundCellularConnectionChangeDelay();
        this.wifiForegroundInterval = qosPreferences.getForegroundWifiConnectionChangeDelay();
    }

    /**
     * Lazily creates the process-wide Cache on first use and stores it in SdkState.cache, so later
     * calls reuse it whatever context they pass. A refresh happens only when refreshIfExpired is
     * true and the current time is past the cache's expiry; force is handed to
     * refreshConfiguration. With refreshIfExpired false the cache is returned as is, even when
     * expired.
     */
    public static Cache getConfigState(final Context context, final boolean refreshIfExpired, final boolean force) {
        Cache cache = SdkState.cache;
        if (cache == null) {
            cache = new Cache(context);
            SdkState.cache = cache;
        }
        // Date.after is strict, so a call at exactly the expiry instant does not refresh.
        if (refreshIfExpired && new Date().after(cache.getExpiryTime())) {
            cache.refreshConfiguration(force);
        }
        return cache;
    }

    /**
     * Uses SdkState.context and never asks for a refresh, so it returns whatever configuration
     * text the cache currently holds.
     */
    public static String getConfigString() {
        return getConfigState(SdkState.context, false, false).getConfiguration();
    }

    /**
     * Restarts collection so that a newly stored DSC configuration takes effect.
     */
    public static void restartSdk() {
        ErrorLogger.logInfo("TNAT_SDK_ConfigurationContainer", "RESTART SDK WITH NEW DSC");
        try {
            // The running flag is cleared before startNat is called; a failure in the restart is
            // only logged, so callers get no signal that it failed.
            SdkSettings.running = false;
            AutomatedCollection.startNat(false);
        } catch (Exception ex) {
            ErrorLogger.logErrorThrowable("TNAT_SDK_ConfigurationContainer", "Error: " + ex.getMessage(), ex);
        }
    }

    /**
     * When there is no context, displayUpdateEnabled stays true, so mode 1 counts as inactive.
     * With a context, mode 1 is active exactly when enableDisplayUpdate is false. Mode 3 is always
     * active, and every other mode is inactive.
     */
    public final boolean isModeActive() {
        boolean displayUpdateEnabled = true;
        if (SdkState.context != null) {
            displayUpdateEnabled = this.enableDisplayUpdate;
        }
        if (this.dscMode == 1) {
            return !displayUpdateEnabled;
        }
        return this.dscMode == 3;
    }

    /**
     * Only the store read is done under Cache.stateLock; JSON parsing runs outside it. A missing or
     * empty entry, invalid JSON, or any other failure all return null, so callers must treat null
     * as "nothing stored".
     */
    public static Map<String, String> loadConfigMap(final Cache cache, final String key) {
        try {
            String value;
            synchronized (Cache.stateLock) {
                value = cache.preferences.getString(key);
            }
            if (value != null && !value.equals("")) {
                // jsonToMap turns every value into text, so nested objects stored under the key,
                // such as the default config, come back as JSON strings that the caller parses
                // again.
                return jsonToMap(new JSONObject(value));
            }
            return null;
        } catch (Exception ex) {
            ErrorLogger.logErrorThrowable("TNAT_SDK_ConfigurationContainer", "get configuration for deployment  error1   ", ex);
            return null;
        }
    }

    /**
     * Writes every setting it receives into the stored configuration, in the fixed order below. A
     * null argument means the setting is absent, and for most settings its default is then
     * written, so a call resets settings the caller leaves out. dynamicConfig and diagnostics are
     * left untouched when null, and an absent exportFrequency leaves the periodic-export flag as
     * it was. Integers are parsed with parseInt or parseLong, so text such as "abc" throws.
     */
    public static boolean applyConfiguration(final String connectivityQoSTestDelta, final String connectivityVideoTestDelta,
            final String enableEthernetAsWiFi, final String enablePeriodicServerResponseTest,
            final String enablePeriodicThroughputTest, final String enableQoSTestOnConnectivityChange,
            final String enableThroughputTestOverCellular, final String enableServerResponseTestOverCellular,
            final String enableDltpDiagnosticAWS, final String enableUltpDiagnosticAWS,
            final String enableCollectingWifiScans, final String enableCollectingSecondaryCellInfo,
            final String enableCollectingSCIOnPassive, final String secondaryCellTimeDelta,
            final String collectOnlyRegisteredCells, final String allowNullCellIdentifierInserts,
            final String enableCollectingInformationElements, final String informationElementsCount,
            final String informationElementsByteLimit, final String enableCollectingServiceStateWifi,
            final String enableCollectingServiceStateCellular, final String enableCollectingSecondaryCellChangeTrigger,
            final String exportFrequency, final String exportOnCellular, final String exportOnWiFi,
            final String locationUpdateDistance, final String locationUpdateTime, final String locationPassiveUpdateTime,
            final String locationBackgroundUpdateTime, final String locationRequestType, final String minimumLocationAge,
            final String minimumLocationAccuracy, final String minimumHailLocationAge,
            final String minimumHailLocationAccuracy, final String useLocationAvailabilityFlag,
            final String useLocationAvailabilityFlagHail, final String runTestsOnPassiveLocationUpdate,
            final String locationServerResponseTestDelta, final String locationThroughputTestDelta,
            final String locationTestTimeDelta, final String periodicServerResponseTestFrequency,
            final String periodicServerResponseTestRandomizationFactor, final String periodicThroughputTestFrequency,
            final String periodicThroughputTestRandomizationFactor, final String softFileSizeLimitation,
            final String hardFileSizeLimitation, final String numberOfServerResponseTestPackets,
            final String serverResponseTestPacketSize, final String serverResponseTestTimeout,
            final String throughputTestDownloadTimeout, final String throughputTestSize,
            final String throughputTestUploadTimeout, final String qosServerResponseTestUrl,
            final String downloadThroughputTestUrl, final String uploadThroughputTestUrl, final String uploadHttpMethod,
            final JSONArray qtServers, final String enablePassiveTest, final String enableQoSTestOnLocationChange,
            final String exportErrorLogsWithData, final JSONArray ssidTestFilter, final JSONArray mccmncTestFilter,
            final JSONArray mccTestFilter, final JSONArray locationFilter, final JSONArray networkTypeFilter,
            final String minPassiveTestDelta, final String minResponseTestDelta,
            final String enableThroughputTestOverWifi, final String enableServerResponseTestOverWifi,
            final String serverResponseTestPacketDelay, final String enableIcmpTestWithServerResponseTest,
            final String enableTracerouteWithServerResponseTest, final String icmpTestUrl, final String icmpTestCount,
            final String icmpTestSize, final String icmpTestPeriod, final String icmpTimeout,
            final String icmpTestArguments, final String icmpTracerouteNodeTimeout,
            final String icmpTracerouteMaxHopCount, final String icmpTracerouteTestPeriod,
            final String icmpTracerouteTestTimeout, final String icmpTracerouteTestCount,
            final String icmpTracerouteFirstHopCellular, final String icmpTracerouteFirstHopWifi,
            final JSONArray icmpTestServers, final String icmpTracerouteIPv4Mask, final String icmpTracerouteIPv6Mask,
            final String icmpTracerouteIPMaskCount, final String enableVideoTestOnConnectivityChange,
            final String enableVideoTestOverWifi, final String enableVideoTestOverCellular,
            final String enablePeriodicVideoTest, final String periodicVideoTestFrequency,
            final String videoStreamErrorLimit, final JSONArray videoTests, final JSONArray videoMccTestFilter,
            final JSONArray videoMccmncTestFilter, final JSONArray videoSsidTestFilter,
            final JSONArray videoNetworkTypeFilter, final JSONArray videoTestLocationFilter, final String dynamicConfig,
            final String dltpPostDelay, final String ultpPostDelay, final String srPostDelay,
            final String minCellularThroughputTestDelta, final String minWiFiThroughputTestDelta,
            final String minVideoCellularTestDelta, final String minVideoWiFiTestDelta,
            final String turnOffBackgroundCollection, final String uploadThroughputTestUrlSuffixRange,
            final String enablePeriodicPassiveTest, final String periodicPassiveTestFrequency,
            final String periodicPassiveTestRandomizationFactor, final String fgConnectivityQoSTestDelta,
            final String fgConnectivityVideoTestDelta, final String fgLocationServerResponseTestDelta,
            final String fgLocationThroughputTestDelta, final String fgLocationTestTimeDelta,
            final String fgMinPassiveTestDelta, final String fgMinResponseTestDelta,
            final String fgMinCellularThroughputTestDelta, final String fgMinWiFiThroughputTestDelta,
            final String fgMinVideoCellularTestDelta, final String fgMinVideoWiFiTestDelta,
            final String downloadMonitorCollectionRate, final String uploadMonitorCollectionRate,
            final String enableHistoricals, final String samplingPeriod, final String numberOfEntriesPerTechnology,
            final String timestampRoundToSeconds, final String downloadThroughputRoundToKbps,
            final String transceivedBytesRoundToBytes, final String diagnostics) {
        try {
            if (turnOffBackgroundCollection != null) {
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // text, such as "1" or "yes", stores false, which matters for the flags whose
                // absent default is true.
                AutomationConfig.setTurnOffBackgroundCollection(Boolean.parseBoolean(turnOffBackgroundCollection));
            } else {
                AutomationConfig.setTurnOffBackgroundCollection(false);
            }
            // Here, unlike the other numeric settings in this method, an empty string also counts
            // as absent and stores 0.
            if (uploadThroughputTestUrlSuffixRange != null && !uploadThroughputTestUrlSuffixRange.isEmpty()) {
                AutomationConfig.setTutTest10(Integer.parseInt(uploadThroughputTestUrlSuffixRange));
            } else {
                AutomationConfig.setTutTest10(0);
            }
            if (downloadMonitorCollectionRate != null) {
                AutomationConfig.setTutTest11(Integer.parseInt(downloadMonitorCollectionRate));
            } else {
                AutomationConfig.setTutTest11(0);
            }
            if (uploadMonitorCollectionRate != null) {
                AutomationConfig.setTutTest12(Integer.parseInt(uploadMonitorCollectionRate));
            } else {
                AutomationConfig.setTutTest12(0);
            }
            if (enableEthernetAsWiFi != null) {
                AutomationConfig.setEnableEthernetAsWifi(Boolean.parseBoolean(enableEthernetAsWiFi));
            } else {
                AutomationConfig.setEnableEthernetAsWifi(false);
            }
            if (enablePassiveTest != null) {
                AutomationConfig.setPassiveModeEnabled(Boolean.parseBoolean(enablePassiveTest));
            } else {
                AutomationConfig.setPassiveModeEnabled(Constants.DEFAULT_ENABLE_PASSIVE_TEST);
            }
            if (enablePeriodicPassiveTest != null) {
                AutomationConfig.setPTest1(Boolean.parseBoolean(enablePeriodicPassiveTest));
            } else {
                AutomationConfig.setPTest1(false);
            }
            if (periodicPassiveTestFrequency != null) {
                AutomationConfig.setPTest2(Integer.parseInt(periodicPassiveTestFrequency));
            } else {
                // An absent periodic passive frequency falls back to 30, unlike the neighbouring
                // numeric settings that fall back to 0.
                AutomationConfig.setPTest2(30);
            }
            if (periodicPassiveTestRandomizationFactor != null) {
                AutomationConfig.setPTest3(Integer.parseInt(periodicPassiveTestRandomizationFactor));
            } else {
                AutomationConfig.setPTest3(0);
            }
            if (enableQoSTestOnLocationChange != null) {
                AutomationConfig.setQoSTestOnLocationChange(Boolean.parseBoolean(enableQoSTestOnLocationChange));
            } else {
                AutomationConfig.setQoSTestOnLocationChange(Constants.DEFAULT_ENABLE_QOS_TEST_ON_LOCATION_CHANGE);
            }
            // These three periodic and connectivity-change tests default to enabled when absent,
            // while most other flags here default to false.
            if (enablePeriodicServerResponseTest != null) {
                AutomationConfig.setPeriodicServerResponseTestEnabled(Boolean.parseBoolean(enablePeriodicServerResponseTest));
            } else {
                AutomationConfig.setPeriodicServerResponseTestEnabled(true);
            }
            if (enablePeriodicThroughputTest != null) {
                AutomationConfig.setPeriodicThroughputTestEnabled(Boolean.parseBoolean(enablePeriodicThroughputTest));
            } else {
                AutomationConfig.setPeriodicThroughputTestEnabled(true);
            }
            if (enableQoSTestOnConnectivityChange != null) {
                AutomationConfig.setQoSTestOnConnectivityChangeEnabled(Boolean.parseBoolean(enableQoSTestOnConnectivityChange));
            } else {
                AutomationConfig.setQoSTestOnConnectivityChangeEnabled(true);
            }
            if (enableThroughputTestOverCellular != null) {
                AutomationConfig.setThroughputOverCellularEnabled(Boolean.parseBoolean(enableThroughputTestOverCellular));
            } else {
                AutomationConfig.setThroughputOverCellularEnabled(false);
            }
            if (enableServerResponseTestOverCellular != null) {
                AutomationConfig.setServerResponseTestOverCellularEnabled(Boolean.parseBoolean(enableServerResponseTestOverCellular));
            } else {
                AutomationConfig.setServerResponseTestOverCellularEnabled(false);
            }
            if (enableDltpDiagnosticAWS != null) {
                AutomationConfig.setEnableDltpDiagnostic(Boolean.parseBoolean(enableDltpDiagnosticAWS));
            } else {
                AutomationConfig.setEnableDltpDiagnostic(false);
            }
            if (enableUltpDiagnosticAWS != null) {
                AutomationConfig.setEnableUltpDiagnostic(Boolean.parseBoolean(enableUltpDiagnosticAWS));
            } else {
                AutomationConfig.setEnableUltpDiagnostic(false);
            }
            if (enableThroughputTestOverWifi != null) {
                AutomationConfig.setThroughputOverWifiEnabled(Boolean.parseBoolean(enableThroughputTestOverWifi));
            } else {
                AutomationConfig.setThroughputOverWifiEnabled(false);
            }
            if (enableServerResponseTestOverWifi != null) {
                AutomationConfig.setServerResponseTestOverWifiEnabled(Boolean.parseBoolean(enableServerResponseTestOverWifi));
            } else {
                AutomationConfig.setServerResponseTestOverWifiEnabled(false);
            }
            if (exportErrorLogsWithData != null) {
                // The exporting-logs and exporting-on-WiFi setters take a Boolean object, hence
                // the valueOf wrapping.
                AutomationConfig.setExportingLogsWithData(Boolean.valueOf(Boolean.parseBoolean(exportErrorLogsWithData)));
            } else {
                AutomationConfig.setExportingLogsWithData(Constants.DEFAULT_EXPORT_ERROR_LOGS_WITH_DATA);
            }
            if (enableCollectingWifiScans != null) {
                AutomationConfig.setCollectingWifiScans(Boolean.parseBoolean(enableCollectingWifiScans));
            } else {
                AutomationConfig.setCollectingWifiScans(false);
            }
            if (enableCollectingSecondaryCellInfo != null) {
                AutomationConfig.setEnableCollectingSecondaryCellInfo(Boolean.parseBoolean(enableCollectingSecondaryCellInfo));
            } else {
                AutomationConfig.setEnableCollectingSecondaryCellInfo(true);
            }
            if (enableCollectingSCIOnPassive != null) {
                AutomationConfig.setEnableCollectingSciOnPassive(Boolean.parseBoolean(enableCollectingSCIOnPassive));
            } else {
                AutomationConfig.setEnableCollectingSciOnPassive(false);
            }
            // Parsed as a long, so values beyond the int range are accepted for this delta.
            if (secondaryCellTimeDelta != null) {
                AutomationConfig.setSecondaryCellTimeDelta(Long.parseLong(secondaryCellTimeDelta));
            } else {
                AutomationConfig.setSecondaryCellTimeDelta(0L);
            }
            if (collectOnlyRegisteredCells != null) {
                AutomationConfig.setCollectOnlyRegisteredCells(Boolean.parseBoolean(collectOnlyRegisteredCells));
            } else {
                AutomationConfig.setCollectOnlyRegisteredCells(false);
            }
            if (allowNullCellIdentifierInserts != null) {
                AutomationConfig.setAllowNullCellIdentifierInserts(Boolean.parseBoolean(allowNullCellIdentifierInserts));
            } else {
                AutomationConfig.setAllowNullCellIdentifierInserts(true);
            }
            if (enableCollectingInformationElements != null) {
                AutomationConfig.setEnableCollectingInformationElements(Boolean.parseBoolean(enableCollectingInformationElements));
            } else {
                AutomationConfig.setEnableCollectingInformationElements(false);
            }
            if (informationElementsCount != null) {
                AutomationConfig.setInformationElementsCount(Integer.parseInt(informationElementsCount));
            } else {
                AutomationConfig.setInformationElementsCount(0);
            }
            if (informationElementsByteLimit != null) {
                AutomationConfig.setInformationElementsByteLimit(Integer.parseInt(informationElementsByteLimit));
            } else {
                AutomationConfig.setInformationElementsByteLimit(0);
            }
            if (enableCollectingServiceStateWifi != null) {
                AutomationConfig.setEnableCollectingServiceStateWifi(Boolean.parseBoolean(enableCollectingServiceStateWifi));
            } else {
                AutomationConfig.setEnableCollectingServiceStateWifi(false);
            }
            if (enableCollectingServiceStateCellular != null) {
                AutomationConfig.setEnableCollectingServiceStateCellular(Boolean.parseBoolean(enableCollectingServiceStateCellular));
            } else {
                AutomationConfig.setEnableCollectingServiceStateCellular(false);
            }
            if (enableCollectingSecondaryCellChangeTrigger != null) {
                AutomationConfig.setEnableCollectingSecondaryCellChangeTrigger(Boolean.parseBoolean(enableCollectingSecondaryCellChangeTrigger));
            } else {
                AutomationConfig.setEnableCollectingSecondaryCellChangeTrigger(false);
            }
            // Only the exact text "0" disables periodic export. Any other value enables it, and
            // the number is stored as the timer frequency in both cases; "0" stores frequency 0
            // with the flag off.
            if (exportFrequency != null) {
                if (exportFrequency.equals("0")) {
                    AutomationConfig.setPeriodicExportEnabled(false);
                } else {
                    AutomationConfig.setPeriodicExportEnabled(true);
                }
                AutomationConfig.setPeriodicExportTimerFrequency(Integer.parseInt(exportFrequency));
            } else {
                // When absent, the frequency becomes 1440, but the periodic-export flag keeps
                // whatever value it had before.
                AutomationConfig.setPeriodicExportTimerFrequency(1440);
            }
            if (exportOnCellular != null) {
                AutomationConfig.setExportingOnCellular(Boolean.parseBoolean(exportOnCellular));
            } else {
                AutomationConfig.setExportingOnCellular(Constants.DEFAULT_EXPORT_ON_CELLULAR);
            }
            if (exportOnWiFi != null) {
                AutomationConfig.setExportingOnWifi(Boolean.valueOf(Boolean.parseBoolean(exportOnWiFi)));
            } else {
                AutomationConfig.setExportingOnWifi(Boolean.valueOf(Constants.DEFAULT_EXPORT_ON_WIFI));
            }
            // An empty array, or one whose first element is JSON null, falls back to the default
            // filter, because isNull(0) is true in both cases. Otherwise the whole array is parsed
            // as a string list; for example ["net-a", "net-b"] stores both names.
            if (ssidTestFilter != null && !ssidTestFilter.isNull(0) && ssidTestFilter.length() != 0) {
                AutomationConfig.setSsidTestFilter(TUUtilityFunctions.parseStringList(ssidTestFilter));
            } else {
                AutomationConfig.setSsidTestFilter(Constants.DEFAULT_SSID_TEST_FILTER);
            }
            if (mccmncTestFilter != null && !mccmncTestFilter.isNull(0) && mccmncTestFilter.length() != 0) {
                AutomationConfig.setMccMncTestFilter(TUUtilityFunctions.parseStringList(mccmncTestFilter));
            } else {
                AutomationConfig.setMccMncTestFilter(Constants.DEFAULT_MCCMNC_TEST_FILTER);
            }
            if (mccTestFilter != null && !mccTestFilter.isNull(0) && mccTestFilter.length() != 0) {
                AutomationConfig.setMccCountryTestFilter(TUUtilityFunctions.parseStringList(mccTestFilter));
            } else {
                AutomationConfig.setMccCountryTestFilter(Constants.DEFAULT_MCC_TEST_FILTER);
            }
            if (networkTypeFilter != null && !networkTypeFilter.isNull(0) && networkTypeFilter.length() != 0) {
                AutomationConfig.setNetworkTypeNames(TUUtilityFunctions.parseStringList(networkTypeFilter));
            } else {
                AutomationConfig.setNetworkTypeNames(Constants.DEFAULT_NETWORK_TYPE_FILTER);
            }
            // Location filters go through parseLocationFilter and saveLocationFilters rather than
            // the string-list path used by the other filters, but the same null and empty rule
            // applies.
            if (locationFilter != null && !locationFilter.isNull(0) && locationFilter.length() != 0) {
                AutomationConfig.saveLocationFilters(TUUtilityFunctions.parseLocationFilter(locationFilter));
            } else {
                AutomationConfig.saveLocationFilters(Constants.DEFAULT_LOCATION_FILTER);
            }
            // The passive and response deltas are parsed as long values and default to 0.
            if (minPassiveTestDelta != null) {
                AutomationConfig.setMinPassiveTestDelta(Long.parseLong(minPassiveTestDelta));
            } else {
                AutomationConfig.setMinPassiveTestDelta(0L);
            }
            if (minResponseTestDelta != null) {
                AutomationConfig.setMinResponseTestDelta(Long.parseLong(minResponseTestDelta));
            } else {
                AutomationConfig.setMinResponseTestDelta(0L);
            }
            if (minCellularThroughputTestDelta != null) {
                AutomationConfig.setTutTest5(Integer.parseInt(minCellularThroughputTestDelta));
            } else {
                AutomationConfig.setTutTest5(0);
            }
            if (minWiFiThroughputTestDelta != null) {
                AutomationConfig.setMinWiFiThroughputTestDelta(Integer.parseInt(minWiFiThroughputTestDelta));
            } else {
                AutomationConfig.setMinWiFiThroughputTestDelta(0);
            }
            // The foreground step near the end reads this stored value back when no foreground
            // override is given, so it must be written before that step.
            if (connectivityQoSTestDelta != null) {
                AutomationConfig.setQos1(Integer.parseInt(connectivityQoSTestDelta));
            } else {
                AutomationConfig.setQos1(0);
            }
            // The three post delays default to 0 when absent.
            if (dltpPostDelay != null) {
                AutomationConfig.setDltpPostDelay(Integer.parseInt(dltpPostDelay));
            } else {
                AutomationConfig.setDltpPostDelay(0);
            }
            if (ultpPostDelay != null) {
                AutomationConfig.setUltpPostDelay(Integer.parseInt(ultpPostDelay));
            } else {
                AutomationConfig.setUltpPostDelay(0);
            }
            if (srPostDelay != null) {
                AutomationConfig.setSrPostDelay(Integer.parseInt(srPostDelay));
            } else {
                AutomationConfig.setSrPostDelay(0);
            }
            // The periodic throughput frequency defaults to 300 when absent, and its randomization
            // factor below defaults to 0.
            if (periodicThroughputTestFrequency != null) {
                AutomationConfig.setPeriodicThroughputFrequency(Integer.parseInt(periodicThroughputTestFrequency));
            } else {
                AutomationConfig.setPeriodicThroughputFrequency(300);
            }
            if (periodicThroughputTestRandomizationFactor != null) {
                AutomationConfig.setTutTest1(Integer.parseInt(periodicThroughputTestRandomizationFactor));
            } else {
                AutomationConfig.setTutTest1(0);
            }
            if (periodicServerResponseTestRandomizationFactor != null) {
                AutomationConfig.setTutTest0(Integer.parseInt(periodicServerResponseTestRandomizationFactor));
            } else {
                AutomationConfig.setTutTest0(0);
            }
            // The periodic server response frequency defaults to 60 when absent.
            if (periodicServerResponseTestFrequency != null) {
                AutomationConfig.setServerResponseTestFrequency(Integer.parseInt(periodicServerResponseTestFrequency));
            } else {
                AutomationConfig.setServerResponseTestFrequency(60);
            }
            // Location settings go to QosSettings rather than AutomationConfig; absent values give
            // 30 for the update distance, 20 for the update time, 10 for the passive update time
            // and 900 for the background update time.
            if (locationUpdateDistance != null) {
                QosSettings.setLocationUpdateDistance(Integer.parseInt(locationUpdateDistance));
            } else {
                QosSettings.setLocationUpdateDistance(30);
            }
            if (locationUpdateTime != null) {
                QosSettings.setLocationUpdateTime(Integer.parseInt(locationUpdateTime));
            } else {
                QosSettings.setLocationUpdateTime(20);
            }
            if (locationPassiveUpdateTime != null) {
                QosSettings.setLocationPassiveUpdateTime(Integer.parseInt(locationPassiveUpdateTime));
            } else {
                QosSettings.setLocationPassiveUpdateTime(10);
            }
            if (locationBackgroundUpdateTime != null) {
                QosSettings.setLocationBackgroundUpdateTime(Integer.parseInt(locationBackgroundUpdateTime));
            } else {
                QosSettings.setLocationBackgroundUpdateTime(900);
            }
            // An absent request type stores the priority number of the Constants default request
            // type, not the enum value itself.
            if (locationRequestType != null) {
                QosSettings.setLocationRequestType(Integer.parseInt(locationRequestType));
            } else {
                QosSettings.setLocationRequestType(Constants.DEFAULT_LOCATION_REQUEST_TYPE.getPriority());
            }
            if (minimumLocationAge != null) {
                QosSettings.setMinimumLocationAge(Integer.parseInt(minimumLocationAge));
            } else {
                QosSettings.setMinimumLocationAge(0);
            }
            if (minimumLocationAccuracy != null) {
                QosSettings.setMinimumLocationAccuracy(Integer.parseInt(minimumLocationAccuracy));
            } else {
                QosSettings.setMinimumLocationAccuracy(0);
            }
            if (minimumHailLocationAge != null) {
                QosSettings.setMinimumHailLocationAge(Integer.parseInt(minimumHailLocationAge));
            } else {
                QosSettings.setMinimumHailLocationAge(0);
            }
            if (minimumHailLocationAccuracy != null) {
                QosSettings.setMinimumHailLocationAccuracy(Integer.parseInt(minimumHailLocationAccuracy));
            } else {
                QosSettings.setMinimumHailLocationAccuracy(0);
            }
            // The availability-flag and passive-update settings all default to false when absent.
            if (useLocationAvailabilityFlag != null) {
                QosSettings.setUseLocationAvailabilityFlag(Boolean.parseBoolean(useLocationAvailabilityFlag));
            } else {
                QosSettings.setUseLocationAvailabilityFlag(false);
            }
            if (useLocationAvailabilityFlagHail != null) {
                QosSettings.setUseLocationAvailabilityFlagHail(Boolean.parseBoolean(useLocationAvailabilityFlagHail));
            } else {
                QosSettings.setUseLocationAvailabilityFlagHail(false);
            }
            if (runTestsOnPassiveLocationUpdate != null) {
                QosSettings.setRunTestsOnPassiveLocationUpdate(Boolean.parseBoolean(runTestsOnPassiveLocationUpdate));
            } else {
                QosSettings.setRunTestsOnPassiveLocationUpdate(false);
            }
            // The location test time delta defaults to 0, while the two location test deltas after
            // it default to 1.
            if (locationTestTimeDelta != null) {
                QosSettings.setLocationTestTimeDelta(Integer.parseInt(locationTestTimeDelta));
            } else {
                QosSettings.setLocationTestTimeDelta(0);
            }
            if (locationServerResponseTestDelta != null) {
                QosSettings.setLocationServerResponseTestDelta(Integer.parseInt(locationServerResponseTestDelta));
            } else {
                QosSettings.setLocationServerResponseTestDelta(1);
            }
            if (locationThroughputTestDelta != null) {
                QosSettings.setLocationThroughputTestDelta(Integer.parseInt(locationThroughputTestDelta));
            } else {
                QosSettings.setLocationThroughputTestDelta(1);
            }
            // The storage limits are parsed as int here, while a new instance reads them back into
            // long locals before passing them to DatabaseLimitManager.
            if (softFileSizeLimitation != null) {
                StorageLimits.setSoftFileSizeLimit(Integer.parseInt(softFileSizeLimitation));
            } else {
                StorageLimits.setSoftFileSizeLimit(Constants.DEFAULT_SOFT_FILE_SIZE_LIMIT);
            }
            if (hardFileSizeLimitation != null) {
                StorageLimits.setHardFileSizeLimit(Integer.parseInt(hardFileSizeLimitation));
            } else {
                StorageLimits.setHardFileSizeLimit(Constants.DEFAULT_HARD_FILE_SIZE_LIMIT);
            }
            // The ThroughputParams values follow the same rule in conditional form: a present
            // value is parsed as int, an absent one takes the Constants default.
            ThroughputParams.setNumberOfServerResponseTestPackets((numberOfServerResponseTestPackets != null)
                    ? Integer.parseInt(numberOfServerResponseTestPackets)
                    : Constants.DEFAULT_NUMBER_OF_SERVER_RESPONSE_TEST_PACKETS);
            ThroughputParams.setServerResponseTestPacketSize((serverResponseTestPacketSize != null)
                    ? Integer.parseInt(serverResponseTestPacketSize)
                    : Constants.DEFAULT_SERVER_RESPONSE_TEST_PACKET_SIZE);
            ThroughputParams.setServerResponseTestTimeout((serverResponseTestTimeout != null)
                    ? Integer.parseInt(serverResponseTestTimeout)
                    : Constants.DEFAULT_SERVER_RESPONSE_TEST_TIMEOUT);
            ThroughputParams.setServerResponseTestPacketDelay((serverResponseTestPacketDelay != null)
                    ? Integer.parseInt(serverResponseTestPacketDelay)
                    : Constants.DEFAULT_SERVER_RESPONSE_TEST_PACKET_DELAY);
            ThroughputParams.setThroughputTestDownloadTimeout((throughputTestDownloadTimeout != null)
                    ? Integer.parseInt(throughputTestDownloadTimeout)
                    : Constants.DEFAULT_THROUGHPUT_TEST_DOWNLOAD_TIMEOUT);
            ThroughputParams.setThroughputTestUploadTimeout((throughputTestUploadTimeout != null)
                    ? Integer.parseInt(throughputTestUploadTimeout)
                    : Constants.DEFAULT_THROUGHPUT_TEST_UPLOAD_TIMEOUT);
            // The throughput test size arrives as an integer and is turned into a TestType through
            // fromValue.
            ThroughputParams.setThroughputTestSize((throughputTestSize != null)
                    ? TestType.fromValue(Integer.parseInt(throughputTestSize))
                    : Constants.DEFAULT_THROUGHPUT_TEST_SIZE);
            // One local is reused for the four preference values; each value is written before the
            // next one is chosen, so a write must stay directly after its own choice.
            String value;
            if (downloadThroughputTestUrl != null) {
                value = downloadThroughputTestUrl;
            } else {
                // The built-in default download address; buildDefaultConfig uses the same default
                // when the key is missing, so both paths agree.
                value = "https://download.example/download/testfile";
            }
            PreferenceStore.putSharedPref(SdkState.getContext(), "DownloadURL", value);
            if (uploadThroughputTestUrl != null) {
                value = uploadThroughputTestUrl;
            } else {
                value = "https://upload.example/uploadfile";
            }
            PreferenceStore.putSharedPref(SdkState.getContext(), "UploadURL", value);
            // The upload method goes under the key tut_test_13, which buildDefaultConfig reads
            // back with the same PUT default.
            if (uploadHttpMethod != null) {
                value = uploadHttpMethod;
            } else {
                value = "PUT";
            }
            PreferenceStore.putSharedPref(SdkState.getContext(), "tut_test_13", value);
            // The server response host defaults to the same fixed value that buildDefaultConfig
            // falls back to.
            if (qosServerResponseTestUrl != null) {
                value = qosServerResponseTestUrl;
            } else {
                value = "qt.example";
            }
            PreferenceStore.putSharedPref(SdkState.getContext(), "ServerResponseURL", value);
            // QTServers holds an object wrapping the server array under qtServers, or an empty
            // object when no array is given; buildDefaultConfig parses this text back into a
            // JSONObject.
            JSONObject qtServersObject;
            if (qtServers != null) {
                qtServersObject = new JSONObject().put("qtServers", qtServers);
            } else {
                qtServersObject = new JSONObject();
            }
            PreferenceStore.putSharedPref(SdkState.getContext(), "QTServers", qtServersObject.toString());
            // The ICMP test alongside the server response test defaults to enabled when absent,
            // and traceroute defaults to disabled.
            if (enableIcmpTestWithServerResponseTest != null) {
                AutomationConfig.setEnableIcmpTestWithServerResponseTest(Boolean.parseBoolean(enableIcmpTestWithServerResponseTest));
            } else {
                AutomationConfig.setEnableIcmpTestWithServerResponseTest(true);
            }
            if (enableTracerouteWithServerResponseTest != null) {
                AutomationConfig.setEnableTracerouteWithServerResponseTest(Boolean.parseBoolean(enableTracerouteWithServerResponseTest));
            } else {
                AutomationConfig.setEnableTracerouteWithServerResponseTest(false);
            }
            // An absent ICMP target falls back to a fixed host name.
            if (icmpTestUrl != null) {
                AutomationConfig.setIcmpTestUrl(icmpTestUrl);
            } else {
                AutomationConfig.setIcmpTestUrl("www.google.com");
            }
            // Absent ICMP values fall back to a count of 5, a size of 56, a period of 1000 and a
            // timeout of 10, with empty extra arguments.
            if (icmpTestCount != null) {
                AutomationConfig.setIcmpTestCount(Integer.parseInt(icmpTestCount));
            } else {
                AutomationConfig.setIcmpTestCount(5);
            }
            if (icmpTestSize != null) {
                AutomationConfig.setIcmpTestSize(Integer.parseInt(icmpTestSize));
            } else {
                AutomationConfig.setIcmpTestSize(56);
            }
            if (icmpTestPeriod != null) {
                AutomationConfig.setIcmpTestPeriod(Integer.parseInt(icmpTestPeriod));
            } else {
                AutomationConfig.setIcmpTestPeriod(1000);
            }
            if (icmpTimeout != null) {
                AutomationConfig.setIcmpTimeout(Long.parseLong(icmpTimeout));
            } else {
                AutomationConfig.setIcmpTimeout(10L);
            }
            if (icmpTestArguments != null) {
                AutomationConfig.setIcmpTestArguments(icmpTestArguments);
            } else {
                AutomationConfig.setIcmpTestArguments("");
            }
            // Absent traceroute values fall back to a node timeout of 5, a maximum of 30 hops, a
            // period of 200, a timeout of 60, a count of 3, and a first hop of 1 on both cellular
            // and WiFi.
            if (icmpTracerouteNodeTimeout != null) {
                AutomationConfig.setIcmpTracerouteNodeTimeout(Integer.parseInt(icmpTracerouteNodeTimeout));
            } else {
                AutomationConfig.setIcmpTracerouteNodeTimeout(5);
            }
            if (icmpTracerouteMaxHopCount != null) {
                AutomationConfig.setIcmpTracerouteMaxHopCount(Integer.parseInt(icmpTracerouteMaxHopCount));
            } else {
                AutomationConfig.setIcmpTracerouteMaxHopCount(30);
            }
            if (icmpTracerouteTestPeriod != null) {
                AutomationConfig.setIcmpTracerouteTestPeriod(Integer.parseInt(icmpTracerouteTestPeriod));
            } else {
                AutomationConfig.setIcmpTracerouteTestPeriod(200);
            }
            if (icmpTracerouteTestTimeout != null) {
                AutomationConfig.setIcmpTracerouteTestTimeout(Integer.parseInt(icmpTracerouteTestTimeout));
            } else {
                AutomationConfig.setIcmpTracerouteTestTimeout(60);
            }
            if (icmpTracerouteTestCount != null) {
                AutomationConfig.setIcmpTracerouteTestCount(Integer.parseInt(icmpTracerouteTestCount));
            } else {
                AutomationConfig.setIcmpTracerouteTestCount(3);
            }
            if (icmpTracerouteFirstHopCellular != null) {
                AutomationConfig.setIcmpTracerouteFirstHopCellular(Integer.parseInt(icmpTracerouteFirstHopCellular));
            } else {
                AutomationConfig.setIcmpTracerouteFirstHopCellular(1);
            }
            if (icmpTracerouteFirstHopWifi != null) {
                AutomationConfig.setIcmpTracerouteFirstHopWifi(Integer.parseInt(icmpTracerouteFirstHopWifi));
            } else {
                AutomationConfig.setIcmpTracerouteFirstHopWifi(1);
            }
            // The ICMP server array is stored as its JSON text, and an absent list stores an empty
            // string rather than an empty array.
            if (icmpTestServers != null) {
                AutomationConfig.setIcmpTestServers(icmpTestServers.toString());
            } else {
                AutomationConfig.setIcmpTestServers("");
            }
            // The default masks cover the whole address, 32 bits for IPv4 and 128 bits for IPv6,
            // and the mask count defaults to 0.
            if (icmpTracerouteIPv4Mask != null) {
                AutomationConfig.setIcmpTracerouteIPv4Mask(icmpTracerouteIPv4Mask);
            } else {
                AutomationConfig.setIcmpTracerouteIPv4Mask("255.255.255.255");
            }
            if (icmpTracerouteIPv6Mask != null) {
                AutomationConfig.setIcmpTracerouteIPv6Mask(icmpTracerouteIPv6Mask);
            } else {
                AutomationConfig.setIcmpTracerouteIPv6Mask("/128");
            }
            if (icmpTracerouteIPMaskCount != null) {
                AutomationConfig.setIcmpTracerouteIPMaskCount(Integer.parseInt(icmpTracerouteIPMaskCount));
            } else {
                AutomationConfig.setIcmpTracerouteIPMaskCount(0);
            }
            // All four video test flags default to disabled when absent.
            if (enableVideoTestOnConnectivityChange != null) {
                AutomationConfig.setEnableVideoTestOnConnectivityChange(Boolean.parseBoolean(enableVideoTestOnConnectivityChange));
            } else {
                AutomationConfig.setEnableVideoTestOnConnectivityChange(false);
            }
            if (enableVideoTestOverWifi != null) {
                AutomationConfig.setEnableVideoTestOverWifi(Boolean.parseBoolean(enableVideoTestOverWifi));
            } else {
                AutomationConfig.setEnableVideoTestOverWifi(false);
            }
            if (enableVideoTestOverCellular != null) {
                AutomationConfig.setEnableVideoTestOverCellular(Boolean.parseBoolean(enableVideoTestOverCellular));
            } else {
                AutomationConfig.setEnableVideoTestOverCellular(false);
            }
            if (enablePeriodicVideoTest != null) {
                AutomationConfig.setEnablePeriodicVideoTest(Boolean.parseBoolean(enablePeriodicVideoTest));
            } else {
                AutomationConfig.setEnablePeriodicVideoTest(false);
            }
            // The periodic video frequency and the two video test deltas after it all default to
            // 86400 when absent.
            if (periodicVideoTestFrequency != null) {
                AutomationConfig.setPeriodicVideoTestFrequency(Integer.parseInt(periodicVideoTestFrequency));
            } else {
                AutomationConfig.setPeriodicVideoTestFrequency(86400);
            }
            if (minVideoCellularTestDelta != null) {
                AutomationConfig.setTutTest7(Integer.parseInt(minVideoCellularTestDelta));
            } else {
                AutomationConfig.setTutTest7(86400);
            }
            if (minVideoWiFiTestDelta != null) {
                AutomationConfig.setTutTest8(Integer.parseInt(minVideoWiFiTestDelta));
            } else {
                AutomationConfig.setTutTest8(86400);
            }
            if (connectivityVideoTestDelta != null) {
                AutomationConfig.setVTest15(Integer.parseInt(connectivityVideoTestDelta));
            } else {
                AutomationConfig.setVTest15(0);
            }
            // The video stream error limit defaults to 10 when absent.
            if (videoStreamErrorLimit != null) {
                AutomationConfig.setVideoStreamErrorLimit(Integer.parseInt(videoStreamErrorLimit));
            } else {
                AutomationConfig.setVideoStreamErrorLimit(10);
            }
            // The video tests are stored as raw JSON text, and the absent case stores the text
            // form of the Constants default.
            if (videoTests != null) {
                AutomationConfig.setVideoTests(videoTests.toString());
            } else {
                AutomationConfig.setVideoTests(Constants.DEFAULT_VIDEO_TESTS.toString());
            }
            // The video filters use the same null, empty and null-first-element rule as the
            // general filters above, but they are stored as JSON text, not as parsed lists.
            if (videoMccTestFilter != null && !videoMccTestFilter.isNull(0) && videoMccTestFilter.length() != 0) {
                AutomationConfig.setVTest10(videoMccTestFilter.toString());
            } else {
                AutomationConfig.setVTest10(Constants.DEFAULT_MCC_TEST_FILTER.toString());
            }
            if (videoMccmncTestFilter != null && !videoMccmncTestFilter.isNull(0) && videoMccmncTestFilter.length() != 0) {
                AutomationConfig.setVTest9(videoMccmncTestFilter.toString());
            } else {
                AutomationConfig.setVTest9(Constants.DEFAULT_MCCMNC_TEST_FILTER.toString());
            }
            if (videoSsidTestFilter != null && !videoSsidTestFilter.isNull(0) && videoSsidTestFilter.length() != 0) {
                AutomationConfig.setVTest8(videoSsidTestFilter.toString());
            } else {
                AutomationConfig.setVTest8(Constants.DEFAULT_SSID_TEST_FILTER.toString());
            }
            if (videoNetworkTypeFilter != null && !videoNetworkTypeFilter.isNull(0) && videoNetworkTypeFilter.length() != 0) {
                AutomationConfig.setVTest11(videoNetworkTypeFilter.toString());
            } else {
                AutomationConfig.setVTest11(Constants.DEFAULT_NETWORK_TYPE_FILTER.toString());
            }
            if (videoTestLocationFilter != null && !videoTestLocationFilter.isNull(0) && videoTestLocationFilter.length() != 0) {
                AutomationConfig.setVTest7(videoTestLocationFilter.toString());
            } else {
                AutomationConfig.setVTest7(Constants.DEFAULT_VIDEO_LOCATION_FILTER.toString());
            }
            // When absent, the stored dynamic tests are left untouched; otherwise
            // updateQuotaPreferences compares the new text with the stored one and also cleans up
            // quota state for test ids that are no longer present.
            if (dynamicConfig != null) {
                updateQuotaPreferences(AutomationConfig.getDTest0(), dynamicConfig);
            }
            // Each foreground value falls back to the matching background value written earlier in
            // this call. For example, a connectivityQoSTestDelta of "120" with no foreground
            // override stores 120 for the foreground delta too, so this block must stay after
            // those writes.
            if (fgConnectivityQoSTestDelta != null) {
                AutomationConfig.setForegroundConnectivityQoSTestDelta(Integer.parseInt(fgConnectivityQoSTestDelta));
            } else {
                AutomationConfig.setForegroundConnectivityQoSTestDelta(AutomationConfig.getQos1());
            }
            if (fgLocationServerResponseTestDelta != null) {
                QosSettings.setForegroundLocationServerResponseTestDelta(Integer.parseInt(fgLocationServerResponseTestDelta));
            } else {
                QosSettings.setForegroundLocationServerResponseTestDelta(QosSettings.getLocationServerResponseTestDelta());
            }
            if (fgLocationThroughputTestDelta != null) {
                QosSettings.setForegroundLocationThroughputTestDelta(Integer.parseInt(fgLocationThroughputTestDelta));
            } else {
                QosSettings.setForegroundLocationThroughputTestDelta(QosSettings.getLocationThroughputTestDelta());
            }
            if (fgLocationTestTimeDelta != null) {
                QosSettings.setForegroundLocationTestTimeDelta(Integer.parseInt(fgLocationTestTimeDelta));
            } else {
                QosSettings.setForegroundLocationTestTimeDelta(QosSettings.getLocationTestTimeDelta());
            }
            // The foreground video delta falls back to the VTest15 value written from
            // connectivityVideoTestDelta above.
            if (fgConnectivityVideoTestDelta != null) {
                AutomationConfig.setForegroundConnectivityVideoTestDelta(Integer.parseInt(fgConnectivityVideoTestDelta));
            } else {
                AutomationConfig.setForegroundConnectivityVideoTestDelta(AutomationConfig.getVTest15());
            }
            if (fgMinPassiveTestDelta != null) {
                AutomationConfig.setForegroundMinPassiveTestDelta(Long.parseLong(fgMinPassiveTestDelta));
            } else {
                AutomationConfig.setForegroundMinPassiveTestDelta(AutomationConfig.getMinPassiveTestDelta());
            }
            if (fgMinResponseTestDelta != null) {
                AutomationConfig.setForegroundMinResponseTestDelta(Long.parseLong(fgMinResponseTestDelta));
            } else {
                AutomationConfig.setForegroundMinResponseTestDelta(AutomationConfig.getMinResponseTestDelta());
            }
            if (fgMinCellularThroughputTestDelta != null) {
                AutomationConfig.setForegroundMinCellularThroughputTestDelta(Integer.parseInt(fgMinCellularThroughputTestDelta));
            } else {
                AutomationConfig.setForegroundMinCellularThroughputTestDelta(AutomationConfig.getTutTest5());
            }
            if (fgMinWiFiThroughputTestDelta != null) {
                AutomationConfig.setForegroundMinWiFiThroughputTestDelta(Integer.parseInt(fgMinWiFiThroughputTestDelta));
            } else {
                AutomationConfig.setForegroundMinWiFiThroughputTestDelta(AutomationConfig.getMinWiFiThroughputTestDelta());
            }
            if (fgMinVideoCellularTestDelta != null) {
                AutomationConfig.setForegroundMinVideoCellularTestDelta(Integer.parseInt(fgMinVideoCellularTestDelta));
            } else {
                AutomationConfig.setForegroundMinVideoCellularTestDelta(AutomationConfig.getTutTest7());
            }
            if (fgMinVideoWiFiTestDelta != null) {
                AutomationConfig.setForegroundMinVideoWiFiTestDelta(Integer.parseInt(fgMinVideoWiFiTestDelta));
            } else {
                AutomationConfig.setForegroundMinVideoWiFiTestDelta(AutomationConfig.getTutTest8());
            }
            // Historicals default to disabled, with a sampling period of 30 and 2 entries per
            // technology when absent.
            if (enableHistoricals != null) {
                AutomationConfig.setEnableHistoricals(Boolean.parseBoolean(enableHistoricals));
            } else {
                AutomationConfig.setEnableHistoricals(false);
            }
            // The three rounding values below default to 86400, 200 and 104857600; the last is
            // parsed as a long.
            if (samplingPeriod != null) {
                AutomationConfig.setHistoricalSamplingPeriod(Integer.parseInt(samplingPeriod));
            } else {
                AutomationConfig.setHistoricalSamplingPeriod(30);
            }
            if (numberOfEntriesPerTechnology != null) {
                AutomationConfig.setHistoricalEntriesPerTechnology(Integer.parseInt(numberOfEntriesPerTechnology));
            } else {
                AutomationConfig.setHistoricalEntriesPerTechnology(2);
            }
            if (timestampRoundToSeconds != null) {
                AutomationConfig.setHistoricalTimestampRoundToSeconds(Integer.parseInt(timestampRoundToSeconds));
            } else {
                AutomationConfig.setHistoricalTimestampRoundToSeconds(86400);
            }
            if (downloadThroughputRoundToKbps != null) {
                AutomationConfig.setHistoricalDownloadThroughputRoundToKbps(Integer.parseInt(downloadThroughputRoundToKbps));
            } else {
                AutomationConfig.setHistoricalDownloadThroughputRoundToKbps(200);
            }
            if (transceivedBytesRoundToBytes != null) {
                AutomationConfig.setHistoricalTransceivedBytesRoundToBytes(Long.parseLong(transceivedBytesRoundToBytes));
            } else {
                AutomationConfig.setHistoricalTransceivedBytesRoundToBytes(104857600L);
            }
            // When absent, the stored diag_0 flag keeps its previous value.
            if (diagnostics != null) {
                applyDiagnosticsConfig(diagnostics);
            }
            // Reached only when every step above has completed.
            return true;
        } catch (Exception ex) {
            // Any failure, including a number that does not parse, is logged and reported as
            // false; settings written before the failure stay written and later ones keep their
            // old values.
            ErrorLogger.logErrorThrowable("TNAT_SDK_ConfigurationContainer", "Input configuration  error   ", ex);
            return false;
        }
    }

    /**
     * Reads only the reportRawUDP entry of the diagnostics JSON and stores it as the diag_0 flag.
     * Present text goes through parseBoolean and an absent entry stores false, so
     * {"reportRawUDP":"true"} stores true and {} stores false. Malformed JSON is logged as a
     * warning, and diag_0 then keeps its previous value.
     */
    public static void applyDiagnosticsConfig(final String diagnosticsConfig) {
        try {
            final String reportRawUdp = jsonToMap(new JSONObject(diagnosticsConfig)).get("reportRawUDP");
            if (reportRawUdp != null) {
                final boolean parseBoolean = Boolean.parseBoolean(reportRawUdp);
                ConfigStore2.putBoolean(SdkState.context, "diag_0", parseBoolean);
            } else {
                ConfigStore2.putBoolean(SdkState.context, "diag_0", false);
            }
        } catch (JSONException ex) {
            ErrorLogger.logWarning("TNAT_SDK_ConfigurationContainer", "JSONException parsing diagnostics config: " + ex.getMessage());
        } catch (Exception ex2) {
            ErrorLogger.logWarning("TNAT_SDK_ConfigurationContainer", "Exception parsing diagnostics config: " + ex2.getMessage());
        }
    }

    /**
     * Replaces the stored dynamic test config and keeps the per-test quota preferences in step
     * with it, based on the id lists from both texts. Identical id lists change nothing. A first
     * non-empty list is simply stored. An empty new list restores the Constants default and wipes
     * every quota entry. Otherwise the ids that disappeared lose their quota keys before the new
     * text is stored.
     */
    public static void updateQuotaPreferences(final String currentConfig, final String newConfig) {
        final List<String> currentIds = TUUtilityFunctions.getConfigIds(currentConfig);
        final List<String> newIds = TUUtilityFunctions.getConfigIds(newConfig);
        // Lists must match in content and order; a reordered list such as [b, a] against [a, b] is
        // not equal and goes to the last branch, which removes nothing and stores the new text.
        if (newIds.equals(currentIds)) {
            return;
        }
        // No test ids were configured before, so there is no quota state to clean up.
        if (newIds.size() > 0 && currentIds.size() == 0) {
            AutomationConfig.setDynamicTests(newConfig);
            return;
        }
        // Every test id was removed, so the whole quota file is cleared instead of deleting keys
        // per id.
        if (newIds.size() == 0 && currentIds.size() > 0) {
            AutomationConfig.setDynamicTests(Constants.DEFAULT_DYNAMIC_CONFIG.toString());
            clearTestPrefs(SdkState.context);
            return;
        }
        // Reached only when both lists are non-empty and differ.
        if (newIds.size() > 0) {
            // Drop the stored quota state of every id that is no longer configured
            currentIds.removeAll(newIds);
            for (final String removedId : currentIds) {
                deleteTestStartTime(SdkState.context, removedId);
            }
            AutomationConfig.setDynamicTests(newConfig);
        }
    }

    /**
     * Empties the whole TUQoSTestsV2 preference file at once, removing the quota keys of every id;
     * a null context does nothing.
     */
    private static void clearTestPrefs(final Context context) {
        if (context != null) {
            try {
                // Mode 0 is MODE_PRIVATE, and commit writes synchronously; the file name must
                // match the one deleteTestStartTime uses.
                final SharedPreferences.Editor edit = context.getSharedPreferences("TUQoSTestsV2", 0).edit();
                edit.clear();
                edit.commit();
            } catch (Exception ex) {
                // On failure it sets ErrorLogger.loggingDisabled to true and then logs the error.
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logErrorThrowable("TNAT_SDK_QoSTEST_Preference", "Error clearing the QOS Test Preferences", ex);
            }
        }
    }

    /**
     * Removes the three quota keys of one test id, each built as a fixed prefix plus the id; id 7
     * gives TestSizeQuotaStartTime:7, TestSizeLastTestTime:7 and TestSizeCurrentQuota:7.
     */
    private static void deleteTestStartTime(final Context context, final String id) {
        final String quotaStartTimeKey = "TestSizeQuotaStartTime:" + id;
        final String lastTestTimeKey = "TestSizeLastTestTime:" + id;
        final String currentQuotaKey = "TestSizeCurrentQuota:" + id;
        // A null context throws inside this try and ends in the logged error path, removing
        // nothing.
        try {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("TUQoSTestsV2", 0);
            // Each key is removed and committed separately and only if present, so a missing key
            // causes no write and does not stop the others.
            if (sharedPreferences.contains(quotaStartTimeKey)) {
                final SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.remove(quotaStartTimeKey);
                edit.commit();
            }
            if (sharedPreferences.contains(lastTestTimeKey)) {
                final SharedPreferences.Editor edit2 = sharedPreferences.edit();
                edit2.remove(lastTestTimeKey);
                edit2.commit();
            }
            if (sharedPreferences.contains(currentQuotaKey)) {
                final SharedPreferences.Editor edit3 = sharedPreferences.edit();
                edit3.remove(currentQuotaKey);
                edit3.commit();
            }
        } catch (Exception ex) {
            ErrorLogger.loggingDisabled = true;
            ErrorLogger.logErrorThrowable("TNAT_SDK_QoSTEST_Preference", "Error removing preferences", ex);
        }
    }

    /**
     * Flattens one level of a JSON object into a map from key to text. On Android, getString gives
     * the text form of numbers, booleans and nested objects or arrays, so {"a":1,"b":{"c":2}}
     * becomes a to "1" and b to the text {"c":2}, and callers parse nested parts again. The result
     * is a HashMap, so key order is not kept.
     */
    public static Map<String, String> jsonToMap(final JSONObject jsonObject) throws JSONException {
        final HashMap<String, String> hashMap = new HashMap<>();
        final Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            hashMap.put(key, jsonObject.getString(key));
        }
        return hashMap;
    }

    /**
     * Loads the stored meta and nat maps from the shared cache without refreshing it, applies nat
     * first and meta second, and then broadcasts with true. It returns true on every path, even
     * when parsing failed, since failures are only logged. Passing skipUpdateScheduling as true
     * keeps parseMetaData from restarting the update timer.
     */
    public static boolean setUpNatConfiguration(final Context context, final boolean skipUpdateScheduling) {
        // Both loads return null when their entry is missing or unreadable, and each null simply
        // skips its step below.
        final Cache configState = getConfigState(context, false, false);
        final Map<String, String> metaConfig = loadConfigMap(configState, "meta");
        final Map<String, String> natConfig = loadConfigMap(configState, "nat");
        final boolean scheduleUpdates = !skipUpdateScheduling;
        try {
            if (natConfig != null) {
                // A runtime exception rethrown by parseNatConfiguration lands in the catch below
                // and skips the meta step as well.
                parseNatConfiguration(natConfig);
            }
            if (metaConfig != null) {
                parseMetaData(metaConfig, configState, scheduleUpdates);
            }
        } catch (Exception ex) {
            ErrorLogger.logAtLevel(LogLevel.ERROR.low, "TNAT_SDK_ConfigurationContainer", "Error in setUpNATConfiguration()", ex);
        }
        // Sent after the try on every path, always with the value true.
        sendNatBroadcast(true);
        return true;
    }

    /**
     * Turns the nat map into the argument list of applyConfiguration. The "default" entry holds
     * the main JSON object, and its nested parts (qos, foregroundOverrides and the historical
     * block) are parsed again from their text. Filter arrays are read straight from the JSON
     * object, because the flattened map holds them only as text. The "dynamic" and "diagnostics"
     * entries come from the outer map.
     */
    public static boolean parseNatConfiguration(final Map<String, String> map) {
        String defaultConfig = "";
        try {
            defaultConfig = map.get("default");
            // Without a default entry nothing is applied and false is returned, so the stored
            // settings stay as they were.
            if (defaultConfig == null) {
                return false;
            }
            final JSONObject jsonObject = new JSONObject(defaultConfig);
            final Map<String, String> config = jsonToMap(jsonObject);
            final String enableEthernetAsWiFi = config.get("enableEthernetAsWiFi");
            final String turnOffBackgroundCollection = config.get("turnOffBackgroundCollection");
            final String enablePeriodicServerResponseTest = config.get("enablePeriodicServerResponseTest");
            final String periodicServerResponseTestRandomizationFactor = config.get("periodicServerResponseTestRandomizationFactor");
            final String enablePeriodicThroughputTest = config.get("enablePeriodicThroughputTest");
            final String periodicThroughputTestRandomizationFactor = config.get("periodicThroughputTestRandomizationFactor");
            // The connectivity-change flag is read from the key with the V2 suffix.
            final String enableQoSTestOnConnectivityChange = config.get("enableQoSTestOnConnectivityChangeV2");
            final String enableQoSTestOnLocationChange = config.get("enableQoSTestOnLocationChange");
            final String enableThroughputTestOverCellular = config.get("enableThroughputTestOverCellular");
            final String enableServerResponseTestOverCellular = config.get("enableServerResponseTestOverCellular");
            final String enableDltpDiagnosticAWS = config.get("enableDltpDiagnosticAWS");
            final String enableUltpDiagnosticAWS = config.get("enableUltpDiagnosticAWS");
            final String enableThroughputTestOverWifi = config.get("enableThroughputTestOverWifi");
            final String enableServerResponseTestOverWifi = config.get("enableServerResponseTestOverWifi");
            final String enablePassiveTest = config.get("enablePassiveTest");
            final String enableCollectingWifiScans = config.get("enableCollectingWifiScans");
            final String enableCollectingSecondaryCellInfo = config.get("enableCollectingSecondaryCellInfo");
            final String enableCollectingSCIOnPassive = config.get("enableCollectingSCIOnPassive");
            final String secondaryCellTimeDelta = config.get("secondaryCellTimeDelta");
            final String enableCollectingInformationElements = config.get("enableCollectingInformationElements");
            final String informationElementsCount = config.get("informationElementsCount");
            final String informationElementsByteLimit = config.get("informationElementsByteLimit");
            final String enableCollectingServiceStateWifi = config.get("enableCollectingServiceStateWifi");
            final String enableCollectingServiceStateCellular = config.get("enableCollectingServiceStateCellular");
            final String enableCollectingSecondaryCellChangeTrigger = config.get("enableCollectingSecondaryCellChangeTrigger");
            final String collectOnlyRegisteredCells = config.get("collectOnlyRegisteredCells");
            final String allowNullCellIdentifierInserts = config.get("allowNullCellIdentifierInserts");
            final String exportOnCellular = config.get("exportOnCellular");
            final String exportOnWiFi = config.get("exportOnWiFi");
            final String exportFrequency = config.get("exportFrequency");
            final String exportErrorLogsWithData = config.get("exportErrorLogsWithData");
            final String enablePeriodicPassiveTest = config.get("enablePeriodicPassiveTest");
            final String periodicPassiveTestFrequency = config.get("periodicPassiveTestFrequency");
            final String periodicPassiveTestRandomizationFactor = config.get("periodicPassiveTestRandomizationFactor");

            // A key that is present with a non-array value makes getJSONArray throw; the checked
            // exception ends the method with false before anything is applied.
            final JSONArray ssidTestFilter;
            if (jsonObject.has("ssidTestFilter")) {
                ssidTestFilter = jsonObject.getJSONArray("ssidTestFilter");
            } else {
                ssidTestFilter = null;
            }
            final JSONArray mccmncTestFilter;
            if (jsonObject.has("mccmncTestFilter")) {
                mccmncTestFilter = jsonObject.getJSONArray("mccmncTestFilter");
            } else {
                mccmncTestFilter = null;
            }
            final JSONArray mccTestFilter;
            if (jsonObject.has("mccTestFilter")) {
                mccTestFilter = jsonObject.getJSONArray("mccTestFilter");
            } else {
                mccTestFilter = null;
            }
            final JSONArray networkTypeFilter;
            if (jsonObject.has("networkTypeFilter")) {
                networkTypeFilter = jsonObject.getJSONArray("networkTypeFilter");
            } else {
                networkTypeFilter = null;
            }
            final JSONArray locationFilter;
            if (jsonObject.has("locationFilter")) {
                locationFilter = jsonObject.getJSONArray("locationFilter");
            } else {
                locationFilter = null;
            }
            final String locationUpdateDistance = config.get("locationUpdateDistance");
            final String locationUpdateTime = config.get("locationUpdateTime");
            final String locationPassiveUpdateTime = config.get("locationPassiveUpdateTime");
            final String locationBackgroundUpdateTime = config.get("locationBackgroundUpdateTime");
            final String locationRequestType = config.get("locationRequestType");
            final String locationServerResponseTestDelta = config.get("locationServerResponseTestDelta");
            final String locationThroughputTestDelta = config.get("locationThroughputTestDelta");
            final String minimumLocationAge = config.get("minimumLocationAge");
            final String minimumLocationAccuracy = config.get("minimumLocationAccuracy");
            // The hail keys are spelled with upper-case HAIL in the JSON.
            final String minimumHailLocationAge = config.get("minimumHAILLocationAge");
            final String minimumHailLocationAccuracy = config.get("minimumHAILLocationAccuracy");
            final String useLocationAvailabilityFlag = config.get("useLocationAvailabilityFlag");
            final String useLocationAvailabilityFlagHail = config.get("useLocationAvailabilityFlagHAIL");
            final String runTestsOnPassiveLocationUpdate = config.get("runTestsOnPassiveLocationUpdate");
            final String locationTestTimeDelta = config.get("locationTestTimeDelta");
            final String minPassiveTestDelta = config.get("minPassiveTestDelta");
            final String minResponseTestDelta = config.get("minResponseTestDelta");
            final String minCellularThroughputTestDelta = config.get("minCellularThroughputTestDelta");
            final String minWiFiThroughputTestDelta = config.get("minWiFiThroughputTestDelta");
            final String connectivityQoSTestDelta = config.get("connectivityQoSTestDelta");
            final String connectivityVideoTestDelta = config.get("connectivityVideoTestDelta");
            final String periodicServerResponseTestFrequency = config.get("periodicServerResponseTestFrequency");
            final String periodicThroughputTestFrequency = config.get("periodicThroughputTestFrequency");
            final String dltpPostDelay = config.get("dltpPostDelay");
            final String ultpPostDelay = config.get("ultpPostDelay");
            final String srPostDelay = config.get("srPostDelay");
            final String softFileSizeLimitation = config.get("softFileSizeLimitation");
            final String hardFileSizeLimitation = config.get("hardFileSizeLimitation");
            final String enableIcmpTestWithServerResponseTest = config.get("enableIcmpTestWithServerResponseTest");
            final String enableTracerouteWithServerResponseTest = config.get("enableTracerouteWithServerResponseTest");
            final String enableVideoTestOnConnectivityChange = config.get("enableVideoTestOnConnectivityChange");
            final String enableVideoTestOverWifi = config.get("enableVideoTestOverWifi");
            final String enableVideoTestOverCellular = config.get("enableVideoTestOverCellular");
            final String enablePeriodicVideoTest = config.get("enablePeriodicVideoTest");
            final String periodicVideoTestFrequency = config.get("periodicVideoTestFrequency");
            final String minVideoCellularTestDelta = config.get("minVideoCellularTestDelta");
            final String minVideoWiFiTestDelta = config.get("minVideoWiFiTestDelta");
            final String videoStreamErrorLimit = config.get("videoStreamErrorLimit");

            final JSONArray videoMccTestFilter;
            if (jsonObject.has("videoMccTestFilter")) {
                videoMccTestFilter = jsonObject.getJSONArray("videoMccTestFilter");
            } else {
                videoMccTestFilter = null;
            }
            final JSONArray videoMccmncTestFilter;
            if (jsonObject.has("videoMccmncTestFilter")) {
                videoMccmncTestFilter = jsonObject.getJSONArray("videoMccmncTestFilter");
            } else {
                videoMccmncTestFilter = null;
            }
            final JSONArray videoSsidTestFilter;
            if (jsonObject.has("videoSsidTestFilter")) {
                videoSsidTestFilter = jsonObject.getJSONArray("videoSsidTestFilter");
            } else {
                videoSsidTestFilter = null;
            }
            final JSONArray videoNetworkTypeFilter;
            if (jsonObject.has("videoNetworkTypeFilter")) {
                videoNetworkTypeFilter = jsonObject.getJSONArray("videoNetworkTypeFilter");
            } else {
                videoNetworkTypeFilter = null;
            }
            final JSONArray videoTestLocationFilter;
            if (jsonObject.has("videoTestLocationFilter")) {
                videoTestLocationFilter = jsonObject.getJSONArray("videoTestLocationFilter");
            } else {
                videoTestLocationFilter = null;
            }
            // The video test list arrives as text in the flattened map and is parsed back into an
            // array; malformed text throws and returns false.
            final String video = config.get("video");
            JSONArray videoTests;
            if (video != null) {
                videoTests = new JSONArray(video);
            } else {
                videoTests = null;
            }
            // All qos-derived values start as null, so an absent qos block makes
            // applyConfiguration write the default for every one of them.
            final String qos = config.get("qos");
            String numberOfServerResponseTestPackets = null;
            String serverResponseTestPacketSize = null;
            String serverResponseTestTimeout = null;
            String throughputTestDownloadTimeout = null;
            String throughputTestSize = null;
            String throughputTestUploadTimeout = null;
            String qosServerResponseTestUrl = null;
            String downloadThroughputTestUrl = null;
            String uploadThroughputTestUrl = null;
            String uploadHttpMethod = null;
            JSONArray qtServers = null;
            String serverResponseTestPacketDelay = null;
            String icmpTestUrl = null;
            String icmpTestCount = null;
            String icmpTestSize = null;
            String icmpTestPeriod = null;
            String icmpTimeout = null;
            String icmpTestArguments = null;
            String icmpTracerouteNodeTimeout = null;
            String icmpTracerouteMaxHopCount = null;
            String icmpTracerouteTestPeriod = null;
            String icmpTracerouteTestTimeout = null;
            String icmpTracerouteTestCount = null;
            String icmpTracerouteFirstHopCellular = null;
            String icmpTracerouteFirstHopWifi = null;
            JSONArray icmpTestServers = null;
            String icmpTracerouteIPv4Mask = null;
            String icmpTracerouteIPv6Mask = null;
            String icmpTracerouteIPMaskCount = null;
            String uploadThroughputTestUrlSuffixRange = null;
            String downloadMonitorCollectionRate = null;
            String uploadMonitorCollectionRate = null;
            if (qos != null) {
                final JSONObject qosObject = new JSONObject(qos);
                final Map<String, String> qosConfig = jsonToMap(qosObject);
                numberOfServerResponseTestPackets = qosConfig.get("numberOfServerResponseTestPackets");
                serverResponseTestPacketSize = qosConfig.get("serverResponseTestPacketSize");
                serverResponseTestTimeout = qosConfig.get("serverResponseTestTimeout");
                throughputTestDownloadTimeout = qosConfig.get("throughputTestDownloadTimeout");
                throughputTestSize = qosConfig.get("throughputTestSize");
                throughputTestUploadTimeout = qosConfig.get("throughputTestUploadTimeout");
                qosServerResponseTestUrl = qosConfig.get("qosServerResponseTestUrl");
                downloadThroughputTestUrl = qosConfig.get("downloadThroughputTestUrl");
                uploadThroughputTestUrl = qosConfig.get("uploadThroughputTestUrl");
                uploadHttpMethod = qosConfig.get("uploadHttpMethod");
                serverResponseTestPacketDelay = qosConfig.get("serverResponseTestPacketDelay");
                // Like the top-level filters, the two server arrays are read from qosObject
                // directly rather than from the flattened map.
                if (qosObject.has("qtServers")) {
                    qtServers = qosObject.getJSONArray("qtServers");
                } else {
                    qtServers = null;
                }
                icmpTestUrl = qosConfig.get("icmpTestUrl");
                icmpTestCount = qosConfig.get("icmpTestCount");
                icmpTestSize = qosConfig.get("icmpTestSize");
                icmpTestPeriod = qosConfig.get("icmpTestPeriod");
                icmpTimeout = qosConfig.get("icmpTimeout");
                icmpTestArguments = qosConfig.get("icmpTestArguments");
                icmpTracerouteNodeTimeout = qosConfig.get("icmpTracerouteNodeTimeout");
                icmpTracerouteMaxHopCount = qosConfig.get("icmpTracerouteMaxHopCount");
                icmpTracerouteTestPeriod = qosConfig.get("icmpTracerouteTestPeriod");
                icmpTracerouteTestTimeout = qosConfig.get("icmpTracerouteTestTimeout");
                icmpTracerouteTestCount = qosConfig.get("icmpTracerouteTestCount");
                icmpTracerouteFirstHopCellular = qosConfig.get("icmpTracerouteFirstHopCellular");
                icmpTracerouteFirstHopWifi = qosConfig.get("icmpTracerouteFirstHopWifi");
                icmpTracerouteIPv4Mask = qosConfig.get("icmpTracerouteIPv4Mask");
                icmpTracerouteIPv6Mask = qosConfig.get("icmpTracerouteIPv6Mask");
                icmpTracerouteIPMaskCount = qosConfig.get("icmpTracerouteIPMaskCount");
                if (qosObject.has("icmpTestServers")) {
                    icmpTestServers = qosObject.getJSONArray("icmpTestServers");
                } else {
                    icmpTestServers = null;
                }
                uploadThroughputTestUrlSuffixRange = qosConfig.get("uploadThroughputTestUrlSuffixRange");
                downloadMonitorCollectionRate = qosConfig.get("downloadMonitorCollectionRate");
                uploadMonitorCollectionRate = qosConfig.get("uploadMonitorCollectionRate");
            }
            // The dynamic test config sits in the outer map beside the default entry, not inside
            // it.
            final String dynamicConfig = map.get("dynamic");
            // Foreground overrides is a nested object with the same key names as the background
            // deltas; each key left out stays null and, in applyConfiguration, copies the
            // background value.
            final String foregroundOverrides = config.get("foregroundOverrides");
            String fgConnectivityQoSTestDelta = null;
            String fgConnectivityVideoTestDelta = null;
            String fgLocationServerResponseTestDelta = null;
            String fgLocationThroughputTestDelta = null;
            String fgLocationTestTimeDelta = null;
            String fgMinPassiveTestDelta = null;
            String fgMinResponseTestDelta = null;
            String fgMinCellularThroughputTestDelta = null;
            String fgMinWiFiThroughputTestDelta = null;
            String fgMinVideoCellularTestDelta = null;
            String fgMinVideoWiFiTestDelta = null;
            if (foregroundOverrides != null) {
                final Map<String, String> overrides = jsonToMap(new JSONObject(foregroundOverrides));
                fgConnectivityQoSTestDelta = overrides.get("connectivityQoSTestDelta");
                fgConnectivityVideoTestDelta = overrides.get("connectivityVideoTestDelta");
                fgLocationServerResponseTestDelta = overrides.get("locationServerResponseTestDelta");
                fgLocationThroughputTestDelta = overrides.get("locationThroughputTestDelta");
                fgLocationTestTimeDelta = overrides.get("locationTestTimeDelta");
                fgMinPassiveTestDelta = overrides.get("minPassiveTestDelta");
                fgMinResponseTestDelta = overrides.get("minResponseTestDelta");
                fgMinCellularThroughputTestDelta = overrides.get("minCellularThroughputTestDelta");
                fgMinWiFiThroughputTestDelta = overrides.get("minWiFiThroughputTestDelta");
                fgMinVideoCellularTestDelta = overrides.get("minVideoCellularTestDelta");
                fgMinVideoWiFiTestDelta = overrides.get("minVideoWiFiTestDelta");
            }
            final String enableHistoricals = config.get("enableHistoricals");
            // The historical block is a nested object whose five values stay null when the block
            // is absent, so their defaults are written.
            final String historicalConfig = config.get("historicalDownloadThroughputAndTransBytesConfig");
            String samplingPeriod = null;
            String numberOfEntriesPerTechnology = null;
            String timestampRoundToSeconds = null;
            String downloadThroughputRoundToKbps = null;
            String transceivedBytesRoundToBytes = null;
            if (historicalConfig != null) {
                final Map<String, String> historicals = jsonToMap(new JSONObject(historicalConfig));
                samplingPeriod = historicals.get("samplingPeriod");
                numberOfEntriesPerTechnology = historicals.get("numberOfEntriesPerTechnology");
                timestampRoundToSeconds = historicals.get("timestampRoundToSeconds");
                downloadThroughputRoundToKbps = historicals.get("downloadThroughputRoundToKbps");
                transceivedBytesRoundToBytes = historicals.get("transceivedBytesRoundToBytes");
            }
            // The positional call must keep applyConfiguration's parameter order exactly; almost
            // every argument is a String, so swapping two of them still compiles.
            return applyConfiguration(connectivityQoSTestDelta, connectivityVideoTestDelta, enableEthernetAsWiFi,
                    enablePeriodicServerResponseTest, enablePeriodicThroughputTest, enableQoSTestOnConnectivityChange,
                    enableThroughputTestOverCellular, enableServerResponseTestOverCellular, enableDltpDiagnosticAWS,
                    enableUltpDiagnosticAWS, enableCollectingWifiScans, enableCollectingSecondaryCellInfo,
                    enableCollectingSCIOnPassive, secondaryCellTimeDelta, collectOnlyRegisteredCells,
                    allowNullCellIdentifierInserts, enableCollectingInformationElements, informationElementsCount,
                    informationElementsByteLimit, enableCollectingServiceStateWifi, enableCollectingServiceStateCellular,
                    enableCollectingSecondaryCellChangeTrigger, exportFrequency, exportOnCellular, exportOnWiFi,
                    locationUpdateDistance, locationUpdateTime, locationPassiveUpdateTime, locationBackgroundUpdateTime,
                    locationRequestType, minimumLocationAge, minimumLocationAccuracy, minimumHailLocationAge,
                    minimumHailLocationAccuracy, useLocationAvailabilityFlag, useLocationAvailabilityFlagHail,
                    runTestsOnPassiveLocationUpdate, locationServerResponseTestDelta, locationThroughputTestDelta,
                    locationTestTimeDelta, periodicServerResponseTestFrequency,
                    periodicServerResponseTestRandomizationFactor, periodicThroughputTestFrequency,
                    periodicThroughputTestRandomizationFactor, softFileSizeLimitation, hardFileSizeLimitation,
                    numberOfServerResponseTestPackets, serverResponseTestPacketSize, serverResponseTestTimeout,
                    throughputTestDownloadTimeout, throughputTestSize, throughputTestUploadTimeout,
                    qosServerResponseTestUrl, downloadThroughputTestUrl, uploadThroughputTestUrl, uploadHttpMethod,
                    qtServers, enablePassiveTest, enableQoSTestOnLocationChange, exportErrorLogsWithData,
                    ssidTestFilter, mccmncTestFilter, mccTestFilter, locationFilter, networkTypeFilter,
                    minPassiveTestDelta, minResponseTestDelta, enableThroughputTestOverWifi,
                    enableServerResponseTestOverWifi, serverResponseTestPacketDelay,
                    enableIcmpTestWithServerResponseTest, enableTracerouteWithServerResponseTest, icmpTestUrl,
                    icmpTestCount, icmpTestSize, icmpTestPeriod, icmpTimeout, icmpTestArguments,
                    icmpTracerouteNodeTimeout, icmpTracerouteMaxHopCount, icmpTracerouteTestPeriod,
                    icmpTracerouteTestTimeout, icmpTracerouteTestCount, icmpTracerouteFirstHopCellular,
                    icmpTracerouteFirstHopWifi, icmpTestServers, icmpTracerouteIPv4Mask, icmpTracerouteIPv6Mask,
                    icmpTracerouteIPMaskCount, enableVideoTestOnConnectivityChange, enableVideoTestOverWifi,
                    enableVideoTestOverCellular, enablePeriodicVideoTest, periodicVideoTestFrequency,
                    videoStreamErrorLimit, videoTests, videoMccTestFilter, videoMccmncTestFilter, videoSsidTestFilter,
                    videoNetworkTypeFilter, videoTestLocationFilter, dynamicConfig, dltpPostDelay, ultpPostDelay,
                    srPostDelay, minCellularThroughputTestDelta, minWiFiThroughputTestDelta, minVideoCellularTestDelta,
                    minVideoWiFiTestDelta, turnOffBackgroundCollection, uploadThroughputTestUrlSuffixRange,
                    enablePeriodicPassiveTest, periodicPassiveTestFrequency, periodicPassiveTestRandomizationFactor,
                    fgConnectivityQoSTestDelta, fgConnectivityVideoTestDelta, fgLocationServerResponseTestDelta,
                    fgLocationThroughputTestDelta, fgLocationTestTimeDelta, fgMinPassiveTestDelta,
                    fgMinResponseTestDelta, fgMinCellularThroughputTestDelta, fgMinWiFiThroughputTestDelta,
                    fgMinVideoCellularTestDelta, fgMinVideoWiFiTestDelta, downloadMonitorCollectionRate,
                    uploadMonitorCollectionRate, enableHistoricals, samplingPeriod, numberOfEntriesPerTechnology,
                    timestampRoundToSeconds, downloadThroughputRoundToKbps, transceivedBytesRoundToBytes,
                    map.get("diagnostics"));
        } catch (RuntimeException ex) {
            // Runtime failures are logged together with the default config text and rethrown to
            // the caller; setUpNatConfiguration catches them.
            ErrorLogger.logErrorThrowable("TNAT_SDK_ConfigurationContainer", "Error in parsing configuration in parse:" + defaultConfig, ex);
            throw ex;
        } catch (Exception ex2) {
            // Checked failures, such as malformed JSON, are logged and reported as false.
            ErrorLogger.logErrorThrowable("TNAT_SDK_ConfigurationContainer", "Error in parsing configuration" + defaultConfig, ex2);
            return false;
        }
    }

    /**
     * Assembles the base TestConfig, named default, from the values applyConfiguration stored,
     * falling back to the same defaults it writes when a value is missing. The two positions that
     * parseConditionalConfig fills with minThroughputTestDelta and tutMonthlyQuota are 0 and 0L
     * here. The passive, response and throughput deltas come from this instance's fields, so it
     * must run after the constructor has set them.
     */
    public final TestConfig buildDefaultConfig() {
        JSONObject jsonObject = new JSONObject();
        final String storedQtServers = PreferenceStore.getPrefString(SdkState.context, null, "QTServers");
        // An empty or unparsable QTServers value gives an empty object, so a bad stored value does
        // not stop the build.
        if (storedQtServers != null && !storedQtServers.equals("")) {
            try {
                jsonObject = new JSONObject(storedQtServers);
            } catch (Exception ex) {
                jsonObject = new JSONObject();
            }
        }
        // Only null falls back here; an empty stored URL or upload method is passed on as is.
        String downloadUrl = PreferenceStore.getPrefString(SdkState.context, null, "DownloadURL");
        if (downloadUrl == null) {
            downloadUrl = "https://download.example/download/testfile";
        }
        String uploadUrl = PreferenceStore.getPrefString(SdkState.context, null, "UploadURL");
        if (uploadUrl == null) {
            uploadUrl = "https://upload.example/uploadfile";
        }
        final String storedHttpMethod = PreferenceStore.getPrefString(SdkState.context, null, "tut_test_13");
        final String uploadMethod = storedHttpMethod == null ? "PUT" : storedHttpMethod;
        String serverResponseUrl = PreferenceStore.getPrefString(SdkState.context, null, "ServerResponseURL");
        if (serverResponseUrl == null) {
            serverResponseUrl = "qt.example";
        }
        // The filters are read from ConfigStore2 under fixed keys, each with its Constants default
        // used when nothing is stored.
        final ArrayList<String> mccmncFilter = ConfigStore2.getStringList(SdkState.context,
                "TNAT_SDK_AutomationConfiguration.getMCCMNCTestFilter()", Constants.DEFAULT_MCCMNC_TEST_FILTER);
        final ArrayList<String> mccFilter = ConfigStore2.getStringList(SdkState.context,
                "TNAT_SDK_AutomationConfiguration.getMCCCountryTestFilter()", Constants.DEFAULT_MCC_TEST_FILTER);
        final ArrayList<String> ssidFilter = ConfigStore2.getStringList(SdkState.context,
                "TNAT_SDK_AutomationConfiguration.getSSIDTestFilter()", Constants.DEFAULT_SSID_TEST_FILTER);
        final ArrayList locationFilter = ConfigStore2.getStringList(SdkState.context,
                "TNAT_SDK_AutomationConfiguration.getLocationFilter()", Constants.DEFAULT_LOCATION_FILTER);
        // The network type filter is stored as strings and converted to integers here.
        final ArrayList<Integer> networkTypeFilter = TUUtilityFunctions.toIntegerList(ConfigStore2.getStringList(
                SdkState.context, "TNAT_SDK_AutomationConfiguration.nTYpe", Constants.DEFAULT_NETWORK_TYPE_FILTER));
        // The stored test size is an int turned back into a TestType; its default is the numeric
        // value of the Constants default size.
        final TestType throughputTestSize = TestType.fromValue(ConfigStore2.getIntWithDefault(SdkState.context,
                "TTQoSSDK.getThroughputTestSize()", Constants.DEFAULT_THROUGHPUT_TEST_SIZE.getValue()));
        final int downloadTimeout = ConfigStore2.getIntWithDefault(SdkState.context, "TTQoSSDK.getThroughputTestDownloadTimeOut()",
                Constants.DEFAULT_THROUGHPUT_TEST_DOWNLOAD_TIMEOUT);
        final int uploadTimeout = ConfigStore2.getIntWithDefault(SdkState.context, "TTQoSSDK.getThroughputTestUploadTimeOut()",
                Constants.DEFAULT_THROUGHPUT_TEST_UPLOAD_TIMEOUT);
        final int packetSize = ConfigStore2.getIntWithDefault(SdkState.context, "TTQoSSDK.getServerResponseTestPacketSize()",
                Constants.DEFAULT_SERVER_RESPONSE_TEST_PACKET_SIZE);
        final int numberOfPackets = ConfigStore2.getIntWithDefault(SdkState.context, "TTQoSSDK.getNumberOfServerResponseTestPackets()",
                Constants.DEFAULT_NUMBER_OF_SERVER_RESPONSE_TEST_PACKETS);
        final int responseTimeout = ConfigStore2.getIntWithDefault(SdkState.context, "TTQoSSDK.getServerResponseTestTimeOut()",
                Constants.DEFAULT_SERVER_RESPONSE_TEST_TIMEOUT);
        final int packetDelay = ConfigStore2.getIntWithDefault(SdkState.context, "TTQoSSDK.getServerResponseTestDelayBetweenPackets()",
                Constants.DEFAULT_SERVER_RESPONSE_TEST_PACKET_DELAY);
        // Copied from the instance fields rather than from the stores, which is why the
        // constructor order matters.
        final int passive = this.passiveTestDelta;
        final int response = this.minResponseTestDelta;
        final int throughput = this.minThroughputTestDelta;
        // Missing values default to 0, matching the defaults applyConfiguration writes for its
        // three tut settings.
        final int urlSuffixRange = ConfigStore2.getIntWithDefault(SdkState.context, "tut_test_10", 0);
        final int downloadMonitorRate = ConfigStore2.getIntWithDefault(SdkState.context, "tut_test_11", 0);
        final int uploadMonitorRate = ConfigStore2.getIntWithDefault(SdkState.context, "tut_test_12", 0);
        return new TestConfig(mccmncFilter, mccFilter, ssidFilter, locationFilter, networkTypeFilter, throughputTestSize,
                downloadTimeout, uploadTimeout, 0, 0L, "default", jsonObject, downloadUrl, uploadUrl, uploadMethod,
                serverResponseUrl, packetSize, numberOfPackets, responseTimeout, packetDelay, passive, response,
                throughput, urlSuffixRange, downloadMonitorRate, uploadMonitorRate);
    }

    /**
     * Builds one named TestConfig from an entry of the form {conditions, config}, starting from
     * the base testConfig: each key present replaces one value, and every absent key keeps the
     * base's. For example, conditions {"mccTestFilter":["310"]} with config {} gives a copy of the
     * base with only the MCC filter replaced, named configName. Any exception, such as a value of
     * the wrong type, returns null without logging.
     */
    public static TestConfig parseConditionalConfig(final JSONObject jsonObject, final String configName, final TestConfig testConfig) {
        try {
            final Map<String, String> map = jsonToMap(jsonObject);
            final String conditions = map.get("conditions");
            final String config = map.get("config");
            // Both parts given as exactly {} means the entry sets nothing, so no config is built;
            // when either part is missing or non-empty, a config is still made.
            if (config != null && conditions != null && config.equals("{}") && conditions.equals("{}")) {
                return null;
            }
            ArrayList<String> mccFilter;
            long tutMonthlyQuota;
            ArrayList locationFilter;
            ArrayList<Integer> networkTypeFilter;
            ArrayList<String> ssidFilter;
            long minThroughputTestDelta;
            ArrayList<String> mccmncFilter;
            // The throughput delta and the monthly quota come from conditions, not from config.
            if (conditions != null) {
                final JSONObject conditionsObject = new JSONObject(conditions);
                // A present filter key replaces the base list completely; an empty array gives an
                // empty list and does not fall back.
                mccmncFilter = conditionsObject.has("mccmncTestFilter")
                        ? TUUtilityFunctions.parseStringList(conditionsObject.getJSONArray("mccmncTestFilter"))
                        : testConfig.hostNames;
                if (conditionsObject.has("mccTestFilter")) {
                    mccFilter = TUUtilityFunctions.parseStringList(conditionsObject.getJSONArray("mccTestFilter"));
                } else {
                    mccFilter = testConfig.ipAddresses;
                }
                if (conditionsObject.has("ssidTestFilter")) {
                    ssidFilter = TUUtilityFunctions.parseStringList(conditionsObject.getJSONArray("ssidTestFilter"));
                } else {
                    ssidFilter = testConfig.portNumbers;
                }
                locationFilter = conditionsObject.has("locationFilter")
                        ? TUUtilityFunctions.parseLocationFilter(conditionsObject.getJSONArray("locationFilter"))
                        : testConfig.samples;
                // Network types are parsed as integers, matching the Integer list that
                // buildDefaultConfig produces for the base.
                networkTypeFilter = conditionsObject.has("networkTypeFilter")
                        ? TUUtilityFunctions.parseIntList(conditionsObject.getJSONArray("networkTypeFilter"))
                        : testConfig.sampleIds;
                // getLong throws when the value cannot be read as a number, which makes the whole
                // entry return null.
                if (conditionsObject.has("minThroughputTestDelta")) {
                    minThroughputTestDelta = conditionsObject.getLong("minThroughputTestDelta");
                } else {
                    minThroughputTestDelta = testConfig.startTime;
                }
                tutMonthlyQuota = conditionsObject.has("tutMonthlyQuota")
                        ? conditionsObject.getLong("tutMonthlyQuota") : testConfig.endTime;
            } else {
                // Without conditions, all seven condition values are taken unchanged from the
                // base.
                mccmncFilter = testConfig.hostNames;
                mccFilter = testConfig.ipAddresses;
                ssidFilter = testConfig.portNumbers;
                locationFilter = testConfig.samples;
                minThroughputTestDelta = testConfig.startTime;
                tutMonthlyQuota = testConfig.endTime;
                networkTypeFilter = testConfig.sampleIds;
            }
            // A fresh holder per call, so a config-level server list never changes the base's
            // object.
            final JSONObject qtServersHolder = new JSONObject();
            TestType throughputTestSize;
            int uploadMonitorRate;
            JSONObject qtServers;
            int downloadTimeout;
            int uploadTimeout;
            String downloadUrl;
            String uploadUrl;
            String uploadMethod;
            int urlSuffixRange;
            String serverResponseUrl;
            int packetSize;
            int numberOfPackets;
            int responseTimeout;
            int packetDelay;
            int downloadMonitorRate;
            // Each config key present replaces one value; the rest are copied from the base
            // fields.
            if (config != null) {
                final JSONObject configObject = new JSONObject(config);
                throughputTestSize = configObject.has("throughputTestSize")
                        ? TestType.fromValue(configObject.getInt("throughputTestSize")) : testConfig.testType;
                downloadTimeout = configObject.has("throughputTestDownloadTimeout")
                        ? configObject.getInt("throughputTestDownloadTimeout") : testConfig.intervalMs;
                uploadTimeout = configObject.has("throughputTestUploadTimeout")
                        ? configObject.getInt("throughputTestUploadTimeout") : testConfig.durationMs;
                JSONArray qtServerArray;
                if (configObject.has("qtServers")) {
                    qtServerArray = configObject.getJSONArray("qtServers");
                } else {
                    qtServerArray = null;
                }
                // A qtServers array is wrapped as {"qtServers": [...]}, the same shape
                // buildDefaultConfig stores; without one the base object is reused.
                qtServers = qtServerArray != null ? qtServersHolder.put("qtServers", qtServerArray) : testConfig.extras;
                downloadUrl = configObject.has("downloadThroughputTestUrl")
                        ? configObject.getString("downloadThroughputTestUrl") : testConfig.userAgent;
                uploadUrl = configObject.has("uploadThroughputTestUrl")
                        ? configObject.getString("uploadThroughputTestUrl") : testConfig.server;
                uploadMethod = configObject.has("uploadHttpMethod")
                        ? configObject.getString("uploadHttpMethod") : testConfig.region;
                urlSuffixRange = configObject.has("uploadThroughputTestUrlSuffixRange")
                        ? configObject.getInt("uploadThroughputTestUrlSuffixRange") : testConfig.bufferSize;
                serverResponseUrl = configObject.has("qosServerResponseTestUrl")
                        ? configObject.getString("qosServerResponseTestUrl") : testConfig.networkId;
                packetSize = configObject.has("serverResponseTestPacketSize")
                        ? configObject.getInt("serverResponseTestPacketSize") : testConfig.repeatCount;
                numberOfPackets = configObject.has("numberOfServerResponseTestPackets")
                        ? configObject.getInt("numberOfServerResponseTestPackets") : testConfig.timeoutSeconds;
                responseTimeout = configObject.has("serverResponseTestTimeout")
                        ? configObject.getInt("serverResponseTestTimeout") : testConfig.packetSize;
                packetDelay = configObject.has("serverResponseTestPacketDelay")
                        ? configObject.getInt("serverResponseTestPacketDelay") : testConfig.packetCount;
                downloadMonitorRate = configObject.has("downloadMonitorCollectionRate")
                        ? configObject.getInt("downloadMonitorCollectionRate") : testConfig.maxRetries;
                uploadMonitorRate = configObject.has("uploadMonitorCollectionRate")
                        ? configObject.getInt("uploadMonitorCollectionRate") : testConfig.protocolVersion;
            } else {
                // Without config, all fourteen test parameters are taken unchanged from the base.
                throughputTestSize = testConfig.testType;
                downloadTimeout = testConfig.intervalMs;
                uploadTimeout = testConfig.durationMs;
                qtServers = testConfig.extras;
                downloadUrl = testConfig.userAgent;
                uploadUrl = testConfig.server;
                uploadMethod = testConfig.region;
                serverResponseUrl = testConfig.networkId;
                packetSize = testConfig.repeatCount;
                numberOfPackets = testConfig.timeoutSeconds;
                packetDelay = testConfig.packetCount;
                urlSuffixRange = testConfig.bufferSize;
                downloadMonitorRate = testConfig.maxRetries;
                uploadMonitorRate = testConfig.protocolVersion;
                responseTimeout = testConfig.packetSize;
            }
            // The passive, response and throughput values are always taken from the base's
            // pingCount, warmupCount and threadCount; no key in the entry changes them.
            return new TestConfig(mccmncFilter, mccFilter, ssidFilter, locationFilter, networkTypeFilter,
                    throughputTestSize, downloadTimeout, uploadTimeout, minThroughputTestDelta, tutMonthlyQuota,
                    configName, qtServers, downloadUrl, uploadUrl, uploadMethod, serverResponseUrl, packetSize,
                    numberOfPackets, responseTimeout, packetDelay, testConfig.pingCount, testConfig.warmupCount,
                    testConfig.threadCount, urlSuffixRange, downloadMonitorRate, uploadMonitorRate);
        } catch (Exception ex) {
            // Callers must treat null as no config for this entry.
            return null;
        }
    }

    /**
     * Applies the updateFrequency entry of the meta map to the cache's update timer and to
     * updateFrequencyMillis. "900" stores 900 and, when allowed, restarts the timer with a period
     * of 900; "0" stops the timer and stores 0; an absent or empty value stops the timer and
     * leaves updateFrequencyMillis unchanged.
     */
    public static void parseMetaData(final Map<String, String> map, final Cache cache, final boolean scheduleUpdates) {
        try {
            final String updateFrequency = map.get("updateFrequency");
            if (updateFrequency != null && !updateFrequency.equals("")) {
                final long frequency = Long.parseLong(updateFrequency);
                // Zero turns periodic updates off completely.
                if (frequency == 0L) {
                    cache.stopTimer();
                    ConfigurationContainer.updateFrequencyMillis = 0L;
                } else {
                    ConfigurationContainer.updateFrequencyMillis = frequency;
                    // When updates are disabled or scheduling is skipped, the new frequency is
                    // stored, but a timer that is already running keeps its old period.
                    if (SdkSettings.updatesEnabled && scheduleUpdates) {
                        // Stopping first keeps a single timer running; the first run waits for the
                        // delay from getTimeUntilDscExpiry and later runs follow the new period.
                        cache.stopTimer();
                        cache.initialDelaySeconds = AutomatedCollection.getTimeUntilDscExpiry();
                        cache.periodSeconds = frequency;
                        cache.startPeriodicUpdates();
                    }
                }
            } else {
                // No usable frequency means no periodic updates.
                cache.stopTimer();
            }
        } catch (Exception ex) {
            // A non-numeric value lands here, and the timer is stopped as well.
            ErrorLogger.logErrorThrowable("TNAT_SDK_ConfigurationContainer", "Parse out meta data  error", ex);
            cache.stopTimer();
        }
    }

    /**
     * Sends an intent with action NAT_2 carrying the boolean under the extra NAT_3 through
     * BroadcastManager; receivers registered for that action read the flag.
     */
    public static void sendNatBroadcast(final boolean b) {
        final Intent intent = new Intent();
        intent.setAction("NAT_2");
        intent.putExtra("NAT_3", b);
        BroadcastManager.getInstance(SdkState.context).sendBroadcast(intent);
    }

    // Picks a random value within +/-50% of the given value, never returning the value itself.
    public static int randomizeAround(final int value) {
        // Zero has no range around it and is returned unchanged.
        if (value == 0) {
            return value;
        }
        final double base = value;
        Double.isNaN(base);
        // Half the input sets both bounds, which are rounded with Math.round, so half values round
        // up: for an input of 1 the bounds are 1 and 2.
        final double halfRange = base * 0.5;
        Double.isNaN(base);
        final int lower = (int) Math.round(base - halfRange);
        Double.isNaN(base);
        int upper;
        // nextInt needs a positive bound, so when rounding makes the two bounds equal, upper is
        // raised by one to keep the range non-empty.
        if ((upper = (int) Math.round(base + halfRange)) == lower) {
            upper = lower + 1;
        }
        // nextInt excludes its bound, so the draw lies between lower and upper - 1. For an input
        // of 10 the bounds are 5 and 15, giving 5..14; for an input of 1 the only possible draw is
        // 1.
        final int result = new Random().nextInt(upper - lower) + lower;
        // A draw equal to the input is shifted up by one: input 10 with a draw of 10 gives 11, and
        // input 1 always gives 2.
        if (result == value) {
            return result + 1;
        }
        return result;
    }
}
