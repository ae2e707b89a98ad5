/*
 * Reads deployment settings from one JSON text kept in ConfigStore under the key "tut", parsing it
 * afresh on every lookup. The typed readers return a marker when the text is empty, the key is
 * absent or parsing fails, and they log any failure. The public getters turn that marker into a
 * built-in default, in some cases scaling the value by 1000. getInstance keeps one shared
 * instance, and the two location-filter getters fall back to shared static lists.
 */
package com.raltatia;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QosPreferences {
    /**
     * Minutes in a day: 24 × 60 = 1440.
     */
    public static final long dayMinutes = 24L * 60L;

    /**
     * Set by the first getInstance call; later calls return it and ignore their context argument.
     */
    public static QosPreferences instance = null;
    /**
     * Fallback filters that the location-filter getters return as-is when the configuration gives
     * none, so callers receive these shared lists, not copies.
     */
    public static ArrayList<Double[]> optionalDataLocationFilter = new ArrayList<>();
    public static ArrayList<Double[]> collectionLocationFilter = new ArrayList<>();

    /**
     * Holds the raw configuration; every reader below fetches the "tut" string from it.
     */
    public final ConfigStore store;

    static {
        // Forces PreferenceStore's static initialisation.
        String prefsConfig = PreferenceStore.prefsName;
    }

    public QosPreferences(Context context) {
        store = new ConfigStore(context);
    }

    public static QosPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new QosPreferences(context);
        }
        return instance;
    }

    /**
     * Falls back to 86,400 (24 × 60 × 60) when nothing is configured. A stored value of exactly
     * Long.MIN_VALUE can't be told apart from an absent one and also gets the default, as in every
     * long getter here.
     */
    public long getValidTimeTolerance() {
        long config = getLongConfig("tutValidTimeTolerance");
        return config != Long.MIN_VALUE ? config : 24 * 60 * 60;
    }

    public long getFloorInstallSeconds() {
        long config = getLongConfig("tutFloorInstallInSeconds");
        return config != Long.MIN_VALUE ? config : 0;
    }

    /**
     * Unset quotas here and in the three getters below default to 60 × 1000 × 1000 = 60,000,000.
     * That product is computed in int and fits below Integer.MAX_VALUE before widening to long.
     */
    public long getMonthlyCellularQuota() {
        long config = getLongConfig("tutMonthlyCellularQuota");
        return config != Long.MIN_VALUE ? config : 60 * 1000 * 1000;
    }

    public long getMonthlyWifiQuota() {
        long config = getLongConfig("tutMonthlyWifiQuota");
        return config != Long.MIN_VALUE ? config : 60 * 1000 * 1000;
    }

    public long getVideoTestMonthlyCellularQuota() {
        long config = getLongConfig("tutVideoTestMonthlyCellularQuota");
        return config != Long.MIN_VALUE ? config : 60 * 1000 * 1000;
    }

    public long getVideoTestMonthlyWifiQuota() {
        long config = getLongConfig("tutVideoTestMonthlyWifiQuota");
        return config != Long.MIN_VALUE ? config : 60 * 1000 * 1000;
    }

    /**
     * getStringConfig returns "" for a missing key or an unreadable configuration, so the isEmpty
     * test is what selects the built-in address. The other URL getters follow the same pattern.
     */
    public String getVideoLinkRetrievalUrl() {
        String url = getStringConfig("tutVideoLinkRetrievalUrl");
        if (url == null || url.isEmpty()) {
            url = "https://cdn-two.example/";
        }
        return url;
    }

    public String getRegistrationUrl() {
        String url = getStringConfig("tutRegistrationUrl");
        if (url == null || url.isEmpty()) {
            url = "https://cdn-one.example/register.php";
        }
        return url;
    }

    /**
     * Defaults to true when the key is absent or unreadable, since getBooleanConfig returns null
     * in both cases.
     */
    public boolean getAuthRequired() {
        Boolean config = getBooleanConfig("tutRequiresAuth");
        return config != null ? config : true;
    }

    public String getLogDefaultLoggingUrl() {
        String url = getStringConfig("tutLogDefaultLoggingUrl");
        if (url == null || url.isEmpty()) {
            url = "https://cdn-one.example/upload.php";
        }
        return url;
    }

    public String getExportLogServerUrl() {
        String url = getStringConfig("tutExportLogServerUrl");
        if (url == null || url.isEmpty()) {
            url = "https://cdn-one.example/upload.php";
        }
        return url;
    }

    public String getDeploymentCheckUrl() {
        String url = getStringConfig("tutDeploymentCheckUrl");
        if (url == null || url.isEmpty()) {
            url = "https://cdn-one.example/tokenCheck.php";
        }
        return url;
    }

    public boolean getOnConnectionChangeReporting() {
        Boolean config = getBooleanConfig("tutOnConnectionChangeReporting");
        return config != null ? config : true;
    }

    /**
     * The configured delta is multiplied by 1000, so 5 becomes 5000 and unset gives 0. Values
     * above 2,147,483 overflow the int multiplication.
     */
    public int getWifiConnectionChangeDelay() {
        int config = getIntConfig("tutConnectionChangeReportingWiFiDelta");
        config = config != Integer.MIN_VALUE ? config : 0;
        return config * 1000;
    }

    /**
     * Unlike most flags here, this one defaults to false.
     */
    public boolean getEnableStringParameter() {
        Boolean config = getBooleanConfig("tutEnableStringParameter");
        return config != null ? config : false;
    }

    public int getCellularConnectionChangeDelay() {
        int config = getIntConfig("tutConnectionChangeReportingCellDelta");
        config = config != Integer.MIN_VALUE ? config : 0;
        return config * 1000;
    }

    public boolean getOnConnectionChangeReportingCellular() {
        Boolean config = getBooleanConfig("tutOnConnectionChangeReportingCellular");
        return config != null ? config : true;
    }

    public String getConnectionChangeReportingUrl() {
        String url = getStringConfig("tutConnectionChangeReportingUrl");
        if (url == null || url.isEmpty()) {
            url = "https://reporting-host.example/";
        }
        return url;
    }

    /**
     * Scaled like getWifiConnectionChangeDelay, but a value under foregroundOverrides takes
     * precedence over the top-level one.
     */
    public int getForegroundWifiConnectionChangeDelay() {
        int config = getForegroundSpecificIntConfig("tutConnectionChangeReportingWiFiDelta");
        config = config != Integer.MIN_VALUE ? config : 0;
        return config * 1000;
    }

    public int getForegroundCellularConnectionChangeDelay() {
        int config = getForegroundSpecificIntConfig(
                "tutConnectionChangeReportingCellDelta");
        config = config != Integer.MIN_VALUE ? config : 0;
        return config * 1000;
    }

    /**
     * Defaults to false, as does the Wi-Fi variant below.
     */
    public boolean getTracerouteInternalAddressEnabledCellular() {
        Boolean config = getBooleanConfig("tutEnableInternalAddressForCellularTraceroute");
        return config == null ? false : config;
    }

    public boolean getTracerouteInternalAddressEnabledWifi() {
        Boolean config = getBooleanConfig("tutEnableInternalAddressForWifiTraceroute");
        return config == null ? false : config;
    }

    public boolean getSessionTagEnabled() {
        Boolean config = getBooleanConfig("tutEnableSessionTag");
        return config != null ? config : true;
    }

    /**
     * Returns the raw reader result, so an unset precision comes back as Integer.MIN_VALUE rather
     * than a default, and callers must treat that value as absent.
     */
    public int getLocationDecimalPrecision() {
        return getIntConfig("tutLocationDecimalPrecision");
    }

    /**
     * Parses the configured JSON array through TUUtilityFunctions.parseLocationFilter. An unset or
     * empty string, an empty array, or an array whose first element is JSON null keeps the static
     * collectionLocationFilter. Any exception, including one from a malformed array, is logged and
     * also yields the fallback.
     */
    public ArrayList<Double[]> getCollectionLocationFilter() {
        ArrayList<Double[]> filter = collectionLocationFilter;
        try {
            String collectionLocationFilterString = getStringConfig(
                    "tutEnableCollectionLocationFilter");
            if (collectionLocationFilterString != null && !collectionLocationFilterString.equals("")) {
                JSONArray filterArray = new JSONArray(collectionLocationFilterString);
                if (!filterArray.isNull(0) && filterArray.length() != 0) {
                    filter = TUUtilityFunctions.parseLocationFilter(filterArray);
                }
            }

        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.high, "TUDSCConfiguration",
                    "Error getting location filter for data collection.", e);
        }
        return filter;
    }

    /**
     * Follows the same rules as getCollectionLocationFilter, using the
     * tutOptionalDataLocationFilter key and the optionalDataLocationFilter fallback.
     */
    public ArrayList<Double[]> getOptionalDataLocationFilter() {
        ArrayList<Double[]> filter = optionalDataLocationFilter;
        try {
            String optionalDataLocationFilterString = getStringConfig(
                    "tutOptionalDataLocationFilter");
            if (optionalDataLocationFilterString != null && !optionalDataLocationFilterString.equals("")) {
                JSONArray filterArray = new JSONArray(optionalDataLocationFilterString);
                if (!filterArray.isNull(0) && filterArray.length() != 0) {
                    filter = TUUtilityFunctions.parseLocationFilter(filterArray);
                }
            }

        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.high, "TUDSCConfiguration",
                    "Error getting optional data Location Filter.", e);
        }
        return filter;
    }

    /**
     * The keys (sections) of the deployment's configuration stored in this store, empty while no
     * configuration has been stored.
     */
    public ArrayList<String> getDeploymentKeys() {
        // A new list is built from the key set, so callers can change it without touching the
        // preferences' own map.
        return new ArrayList<>(store.sharedPreferences.getAll().keySet());
    }

    /**
     * Returns Long.MIN_VALUE when the stored text is null or empty, the key is missing, or parsing
     * or conversion throws (logged). With {"a":5}, key "a" gives 5 and key "b" gives
     * Long.MIN_VALUE.
     */
    public long getLongConfig(String key) {
        long resultLong = Long.MIN_VALUE;

        String rawConfig = store.getString("tut");
        if (rawConfig != null && !rawConfig.isEmpty()) {
            try {
                JSONObject rawJSON = new JSONObject(rawConfig);
                if (rawJSON.has(key)) {
                    resultLong = rawJSON.getLong(key);
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.ERROR.high, "TUDSCConfiguration",
                        "Problem pulling latest configuration long out of raw configuration", e);
            }
        }
        return resultLong;
    }

    /**
     * Follows the flow of getLongConfig, but the marker for nothing found is the empty string, so
     * a configured "" also reads as unset.
     */
    public String getStringConfig(String key) {
        String resultString = "";

        String rawConfig = store.getString("tut");
        if (rawConfig != null && !rawConfig.isEmpty()) {
            try {
                JSONObject rawJSON = new JSONObject(rawConfig);
                if (rawJSON.has(key)) {
                    resultString = rawJSON.getString(key);
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.ERROR.high, "TUDSCConfiguration",
                        "Problem pulling latest configuration string out of raw configuration, " +
                                "likely caused by no input for this field in the DSC.", e);
            }
        }
        return resultString;
    }

    /**
     * Looks in the foregroundOverrides section first, which is read as a string and parsed as its
     * own object. A key missing there, or a missing section, falls back to getIntConfig. If the
     * section holds k = 10 and the top level k = 3, key "k" gives 10; without k in the section it
     * gives 3. Any failure is logged and leaves Integer.MIN_VALUE.
     */
    public int getForegroundSpecificIntConfig(String key) {
        int Int = Integer.MIN_VALUE;

        String rawConfig = store.getString("tut");
        if (rawConfig != null && !rawConfig.isEmpty()) {
            try {
                JSONObject rawJSON = new JSONObject(rawConfig);
                if (rawJSON.has("foregroundOverrides")) {
                    JSONObject foregroundValues = new JSONObject(rawJSON.getString("foregroundOverrides"));
                    if (foregroundValues.has(key)) {
                        Int = foregroundValues.getInt(key);
                    } else {
                        Int = getIntConfig(key);
                    }
                } else {
                    Int = getIntConfig(key);
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.ERROR.high, "TUDSCConfiguration",
                        "Problem pulling latest FG configuration int out of raw configuration", e);
            }
        }
        return Int;
    }

    /**
     * Returns Integer.MIN_VALUE when nothing usable is found; failures are logged rather than
     * thrown.
     */
    public int getIntConfig(String key) {
        int Int = Integer.MIN_VALUE;

        String rawConfig = store.getString("tut");
        if (rawConfig != null && !rawConfig.isEmpty()) {
            try {
                JSONObject rawJSON = new JSONObject(rawConfig);
                if (rawJSON.has(key)) {
                    Int = rawJSON.getInt(key);
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.ERROR.high, "TUDSCConfiguration",
                        "Problem pulling latest configuration int out of raw configuration", e);
            }
        }
        return Int;
    }

    /**
     * Returns null, not false, when the key is missing or unreadable, so each getter can pick its
     * own default.
     */
    public Boolean getBooleanConfig(String key) {
        Boolean bool = null;

        String rawConfig = store.getString("tut");
        if (rawConfig != null && !rawConfig.isEmpty()) {
            try {
                JSONObject rawJSON = new JSONObject(rawConfig);
                if (rawJSON.has(key)) {
                    bool = rawJSON.getBoolean(key);
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.ERROR.high, "TUDSCConfiguration",
                        "Problem pulling latest configuration boolean out of raw configuration", e);
            }
        }
        return bool;
    }
}
