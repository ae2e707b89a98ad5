package com.raltatia;

import java.util.ArrayList;
import java.util.List;

/**
 * What AutomationConfig's getters return while the config has not set a value.
 */
public final class DefaultValues {
    public static final TestType DEFAULT_LOG_TAG = TestType.MICRO_TEST;
    public static final DefaultConfig defaultConfig = Constants.defaults;
    public static final DiagnosticsSink sink = new DiagnosticsSink();

    public static final boolean defaultPassiveModeEnabled = false;
    public static final boolean defaultQoSTestOnLocationChange = false;
    public static final boolean defaultDynamicConfigurationEnabled = Constants.dynamicConfigDefault;
    public static final boolean defaultExportingOnWifi = Constants.DEFAULT_EXPORT_ON_WIFI;
    public static final boolean defaultExportingOnCellular = Constants.DEFAULT_EXPORT_ON_CELLULAR;
    public static final Boolean defaultExportingLogsWithData = Constants.DEFAULT_EXPORT_ERROR_LOGS_WITH_DATA;

    public static final List<ModuleConfig> defaultVideoTests = new ArrayList<>();
    public static final List<TestConfig> defaultDynamicTests = new ArrayList<>();
    public static final ArrayList<String> defaultVideoMccFilter = new ArrayList<>();
    public static final ArrayList<String> defaultVideoMccmncFilter = new ArrayList<>();
    public static final ArrayList<String> defaultVideoSsidFilter = new ArrayList<>();
    public static final ArrayList<String> defaultVideoNetworkTypeFilter = new ArrayList<>();
    public static final ArrayList<Double[]> defaultVideoLocationFilter = new ArrayList<>();
}
