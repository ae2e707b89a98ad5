/*
 * Stores and reads the SDK's automation settings through ConfigStore2, passing the Android Context
 * held in SdkState.context at each call. Most methods are one-line getters or setters over a
 * single string key. A setter and the getter it pairs with pass the same key text, so what one
 * writes is what the other returns. When nothing has been written, the getter returns the default
 * in its call: a literal, a DefaultValues field, or another getter's result. Three readers parse
 * stored JSON text: getIcmpTestServers, getVideoTests (through parseVideoTests) and
 * getDynamicTests. On a parse failure they log through ErrorLogger and return an empty list or a
 * DefaultValues list.
 */
package com.raltatia;

import android.content.Context;

import com.raltatia.sdk.framework.SdkState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields of its own. All state lives in ConfigStore2 under the key strings below, and
 * every call reads it again. The key text, not the method name, ties a setter to its getter.
 * Renaming a method changes nothing, but editing a key string leaves earlier stored values out of
 * reach under the new text, and its getter falls back to the default again.
 */
public final class AutomationConfig {

    /**
     * Falls back to DefaultValues.defaultPassiveModeEnabled while the key is unset;
     * setPassiveModeEnabled, much further down, writes this same key.
     */
    public static boolean isPassiveModeEnabled() {
        // Get automation from storage
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isPassiveModeEnabled()",
                DefaultValues.defaultPassiveModeEnabled);
    }

    /**
     * Returns 300 until setPeriodicThroughputFrequency stores another int under this key. The
     * stored int is returned as is, with no range check here, so zero or negative values reach
     * callers unchanged.
     */
    public static int getPeriodicThroughputFrequency() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getPeriodicThroughputFrequency()",
                300);
    }

    /**
     * Default 60, paired with setServerResponseTestFrequency. Like the other int getters, nothing
     * here clamps the stored value.
     */
    public static int getServerResponseTestFrequency() {
        return ConfigStore2.getIntWithDefault(SdkState.context,
                "TNAT_SDK_AutomationConfiguration.getServerResponseTestFrequency()",
                60);
    }

    /**
     * Defaults to false; its writer, setCollectingWifiScans, sits among the short-key setters
     * lower down.
     */
    public static boolean isCollectingWifiScans() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingWifiScans()",
                false);
    }

    /**
     * Default 1440, paired with setPeriodicExportTimerFrequency, which also sits among the
     * short-key setters.
     */
    public static int getPeriodicExportTimerFrequency() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getPeriodicExportTimerFrequency()",
                1440);
    }

    /**
     * Reads the JSON array text that setIcmpTestServers stores under i_test7. It keeps the
     * icmpTestUrl string of each object that has one, in array order. Example:
     * [{"icmpTestUrl":"a"},{},{"icmpTestUrl":"b"}] gives [a, b], because the middle object has no
     * icmpTestUrl and is skipped.
     */
    public static List<String> getIcmpTestServers() {
        String icmpTestServersString = ConfigStore2.getString2(SdkState.context, "i_test7", "");

        // An empty stored string, which is also the default, skips parsing and reaches the empty
        // list at the end without logging anything.
        if (icmpTestServersString.length() != 0) {
            try {
                JSONArray jsonArray = new JSONArray(icmpTestServersString);
                ArrayList<String> result = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws when an element is not an object. A single such element
                    // sends control to the catch, and the URLs already gathered are dropped with
                    // the local list.
                    JSONObject icmpTest = jsonArray.getJSONObject(i);
                    if (icmpTest != null && icmpTest.has("icmpTestUrl")) {
                        result.add(icmpTest.getString("icmpTestUrl"));
                    }
                }
                return result;
            } catch (Exception exception) {
                ErrorLogger.logErrorThrowable("TNAT_SDK_AutomationConfiguration",
                        "Error retrieving icmp server list.", exception);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Writes the flag that isScInfo reads back; isScInfo returns true while the key is unset.
     */
    public static void setScInfo(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.scInfo", value);
    }

    public static boolean isScInfo() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.scInfo", true);
    }

    /**
     * While the key is unset, isPeriodicExportEnabled reads true; storing false here is what turns
     * it off.
     */
    public static void setPeriodicExportEnabled(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isPeriodicExportEnabled()", value);
    }

    public static boolean isPeriodicExportEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isPeriodicExportEnabled()", true);
    }

    /**
     * The WiFi and cellular server response flags both default to false, so each stays off until
     * its setter stores true.
     */
    public static void setServerResponseTestOverWifiEnabled(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isServerResponseTestOverWifiEnabled()", value);
    }

    public static boolean isServerResponseTestOverWifiEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context,
                "TNAT_SDK_AutomationConfiguration.isServerResponseTestOverWifiEnabled()", false);
    }

    public static void setServerResponseTestOverCellularEnabled(boolean value) {
        ConfigStore2.putBoolean(SdkState.context,
                "TNAT_SDK_AutomationConfiguration.isServerResponseTestOverCellularEnabled()", value);
    }

    public static boolean isServerResponseTestOverCellularEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context,
                "TNAT_SDK_AutomationConfiguration.isServerResponseTestOverCellularEnabled()", false);
    }

    /**
     * Takes a boxed Boolean and unboxes it, so a null argument throws NullPointerException before
     * anything is stored. setExportingOnCellular below takes a primitive and has no such case.
     */
    public static void setExportingOnWifi(Boolean newVal) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isExportingOnWifi()",
                newVal.booleanValue());
    }

    public static void setExportingOnCellular(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isExportingOnCellular()", value);
    }

    /**
     * Same boxed-parameter rule as setExportingOnWifi: a null argument throws on unboxing and
     * leaves the stored value as it was.
     */
    public static void setExportingLogsWithData(Boolean newVal) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isExportingLogsWithData()",
                newVal.booleanValue());
    }

    /**
     * The three export getters take their unset defaults from DefaultValues rather than literals.
     * Changing those fields only affects installs where the key was never written.
     */
    public static boolean isExportingOnWifi() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isExportingOnWifi()",
                DefaultValues.defaultExportingOnWifi);
    }

    public static boolean isExportingOnCellular() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isExportingOnCellular()",
                DefaultValues.defaultExportingOnCellular);
    }

    /**
     * The default is a boxed Boolean from DefaultValues that is unboxed here, so that field must
     * be non-null for this call to succeed.
     */
    public static boolean isExportingLogsWithData() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isExportingLogsWithData()",
                DefaultValues.defaultExportingLogsWithData.booleanValue());
    }

    /**
     * Throughput over WiFi and over cellular both default to false.
     * isPeriodicThroughputTestEnabled defaults to true, and the three flags are stored under
     * separate keys, so each is set on its own.
     */
    public static boolean isThroughputOverWifiEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isThroughputOverWifiEnabled()",
                false);
    }

    public static void setThroughputOverWifiEnabled(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isThroughputOverWifiEnabled()", enabled);
    }

    public static boolean isThroughputOverCellularEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isThroughputOverCellularEnabled()",
                false);
    }

    public static void setThroughputOverCellularEnabled(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isThroughputOverCellularEnabled()", enabled);
    }

    /**
     * Falls back to DefaultValues.defaultDynamicConfigurationEnabled while the key is unset.
     */
    public static boolean isDynamicConfigurationEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isDynamicConfigurationEnabled()",
                DefaultValues.defaultDynamicConfigurationEnabled);
    }

    public static boolean isPeriodicThroughputTestEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isPeriodicThroughputTestEnabled()",
                true);
    }

    public static void setPeriodicThroughputTestEnabled(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isPeriodicThroughputTestEnabled()",
                enabled);
    }

    /**
     * Written with putInt under the same key that getPeriodicThroughputFrequency reads with
     * getIntWithDefault. Keep the put and get types matched if either side changes.
     */
    public static void setPeriodicThroughputFrequency(int periodicFreq) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getPeriodicThroughputFrequency()",
                periodicFreq);
    }

    public static boolean isPeriodicServerResponseTestEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context,
                "TNAT_SDK_AutomationConfiguration.isPeriodicServerResponseTestEnabled()",
                true);
    }

    public static void setPeriodicServerResponseTestEnabled(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context,
                "TNAT_SDK_AutomationConfiguration.isPeriodicServerResponseTestEnabled()", enabled);
    }

    public static void setServerResponseTestFrequency(int serverResponseFreq) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getServerResponseTestFrequency()",
                serverResponseFreq);
    }

    /**
     * Builds the video test list from JSON text under v_test6, which setVideoTests writes. When
     * nothing is stored, the default argument is DefaultValues.defaultVideoTests rendered through
     * toString. An array with no elements, or any exception while parsing, yields
     * DefaultValues.defaultVideoTests itself. Otherwise the stored fallback filters and priority
     * are gathered, and parseVideoTests applies them to every entry that lacks its own.
     */
    public static List<ModuleConfig> getVideoTests() {
        String testString = ConfigStore2.getString2(SdkState.context, "v_test6", DefaultValues.defaultVideoTests.toString());
        try {
            JSONArray jsonArray = new JSONArray(testString);
            // An empty array returns the defaults. A non-empty array whose entries are all dropped
            // for missing keys makes parseVideoTests return an empty list, and that empty list is
            // returned as is, not replaced by defaults.
            if (jsonArray.length() == 0) {
                return DefaultValues.defaultVideoTests;
            } else {
                // These stored filters are fallbacks, used only for entries that lack the matching
                // per-entry key. Each read in turn falls back to a DefaultValues list when its key
                // is unset. setVTest10, setVTest9, setVTest8, setVTest11 and setVTest7 write these
                // keys as raw strings, which getStringList and getLocationFilter read back.
                ArrayList<String> mccFilter = ConfigStore2.getStringList(SdkState.context, "v_test10",
                        DefaultValues.defaultVideoMccFilter);
                ArrayList<String> mccmncFilter = ConfigStore2.getStringList(SdkState.context, "v_test9",
                        DefaultValues.defaultVideoMccmncFilter);
                ArrayList<String> ssidFilter = ConfigStore2.getStringList(SdkState.context, "v_test8",
                        DefaultValues.defaultVideoSsidFilter);
                // Network-type filters are stored as strings and converted to integers here. This
                // matches the Integer list that parseVideoTests builds from per-entry JSON with
                // parseIntList.
                ArrayList<Integer> intList = TUUtilityFunctions.toIntegerList(
                        ConfigStore2.getStringList(SdkState.context, "v_test11",
                                DefaultValues.defaultVideoNetworkTypeFilter));
                ArrayList<Double[]> locationFilter = ConfigStore2.getLocationFilter(SdkState.context, "v_test7",
                        DefaultValues.defaultVideoLocationFilter);
                // A single priority, default 10 and written by setVTest14, is applied to every
                // test built in this call; individual entries have no key to override it.
                int priority = ConfigStore2.getIntWithDefault(SdkState.context, "v_test14", 10);
                return parseVideoTests(jsonArray, mccFilter, mccmncFilter, ssidFilter, intList, locationFilter,
                        priority);
            }
        } catch (Exception exception) {
            ErrorLogger.logErrorThrowable("TNAT_SDK_AutomationConfiguration",
                    "Error retrieving video tests.", exception);
        }
        return DefaultValues.defaultVideoTests;
    }

    /**
     * Takes its default from DefaultValues.defaultQoSTestOnLocationChange, while the
     * connectivity-change flag below uses a literal true.
     */
    public static boolean isQoSTestOnLocationChange() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context,
                "TNAT_SDK_AutomationConfiguration.isQoSTestOnLocationChange()",
                DefaultValues.defaultQoSTestOnLocationChange);
    }

    public static void setQoSTestOnLocationChange(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isQoSTestOnLocationChange()", enabled);
    }

    public static boolean isQoSTestOnConnectivityChangeEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context,
                "TNAT_SDK_AutomationConfiguration.isQoSTestOnConnectivityChangeEnabled()",
                true);
    }

    public static void setQoSTestOnConnectivityChangeEnabled(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context,
                "TNAT_SDK_AutomationConfiguration.isQoSTestOnConnectivityChangeEnabled()", enabled);
    }

    /**
     * Stored as a long, default 0. getFTest6 uses this value as its fallback, so changing it also
     * changes getFTest6 while f_test6 is unset.
     */
    public static long getMinPassiveTestDelta() {
        Context context = SdkState.context;
        return ConfigStore2.getLongWithDefault(context,
                "TNAT_SDK_AutomationConfiguration.getMinPassiveTestDelta()",
                0L);
    }

    public static void setMinPassiveTestDelta(long delta) {
        ConfigStore2.putLong(SdkState.context, "TNAT_SDK_AutomationConfiguration.getMinPassiveTestDelta()", delta);
    }

    /**
     * Long, default 0. getFTest7 uses this value as its fallback while f_test7 is unset.
     */
    public static long getMinResponseTestDelta() {
        Context context = SdkState.context;
        return ConfigStore2.getLongWithDefault(context,
                "TNAT_SDK_AutomationConfiguration.getMinResponseTestDelta()",
                0L);
    }

    /**
     * Uses the stored int directly as an index into the array that ConsentMapper.values(3)
     * returns, and returns the element found there. When nothing is stored, the index is
     * ConsentMapper.ordinalOf(1). The stored int must be a valid index of that array. Nothing here
     * checks bounds or catches, so an out-of-range value throws ArrayIndexOutOfBoundsException to
     * the caller.
     */
    public static int getConsentState() {
        int defaultConsentState = ConsentMapper.ordinalOf(1);
        int dbConsentState = ConfigStore2.getIntWithDefault(SdkState.context,
                "TNAT_SDK_AutomationConfiguration.wasCollectionConsentGiven", defaultConsentState);
        int mappedDbConsentState = dbConsentState;
        return ConsentMapper.values(3)[mappedDbConsentState];
    }

    public static void setMinResponseTestDelta(long delta) {
        ConfigStore2.putLong(SdkState.context, "TNAT_SDK_AutomationConfiguration.getMinResponseTestDelta()", delta);
    }

    /**
     * Persists the list's toString form, so a list of "a" and "b" is stored as the text [a, b]. An
     * element that itself contains ", " cannot be told apart from a separator in that text. A null
     * list throws NullPointerException.
     */
    public static void setNetworkTypeNames(ArrayList<String> nTypeList) {
        ConfigStore2.putString(SdkState.context, "TNAT_SDK_AutomationConfiguration.nTYpe", nTypeList.toString());
    }

    /**
     * The three test-filter setters store lists with putStringList under keys of their own.
     * getVideoTests reads its fallback filters from v_test8, v_test9 and v_test10 instead, so
     * values stored here do not reach it.
     */
    public static void setSsidTestFilter(ArrayList<String> ssidTestFilter) {
        ConfigStore2.putStringList(SdkState.context, "TNAT_SDK_AutomationConfiguration.getSSIDTestFilter()",
                ssidTestFilter);
    }

    public static void setMccCountryTestFilter(ArrayList<String> mccCountryTestFilter) {
        ConfigStore2.putStringList(SdkState.context, "TNAT_SDK_AutomationConfiguration.getMCCCountryTestFilter()",
                mccCountryTestFilter);
    }

    public static void setMccMncTestFilter(ArrayList<String> mccMncTestFilter) {
        ConfigStore2.putStringList(SdkState.context, "TNAT_SDK_AutomationConfiguration.getMCCMNCTestFilter()",
                mccMncTestFilter);
    }

    /**
     * No key is passed here; ConfigStore2.putLocationFilter decides where the list is stored.
     */
    public static void saveLocationFilters(ArrayList<Double[]> locationFilters) {
        ConfigStore2.putLocationFilter(SdkState.context, locationFilters);
    }

    /**
     * Turns each JSON object in videoTestsArray into a ModuleConfig, in array order. The default
     * filter parameters are used whole for any entry that lacks its own filter key. A present key
     * replaces the fallback entirely rather than merging with it. priority goes to every built
     * entry. A missing key drops an entry silently, but a present key of the wrong type, such as a
     * non-integer videoTestType, throws and ends the whole parse.
     */
    public static List<ModuleConfig> parseVideoTests(JSONArray videoTestsArray, ArrayList<String> defaultMCCFilters,
                                       ArrayList<String> defaultMCCMNCFilters, ArrayList<String> defaultSSIDFilters,
                                       ArrayList<Integer> defaultNetworkTypeFilters, ArrayList<Double[]> defaultLocationFilters,
                                       int priority) throws Exception {

        ArrayList<ModuleConfig> videoTestsList = new ArrayList<>();
        for (int i = 0; i < videoTestsArray.length(); i++) {
            // getJSONObject throws for an element that is not an object, which aborts the whole
            // parse instead of skipping that one element.
            JSONObject videoTest = videoTestsArray.getJSONObject(i);
            // Check all required parameters are there
            if (videoTest != null && videoTest.has("videoTestType") &&
                    videoTest.has("videoTestLinkV3") && videoTest.has("videoTestTimeout") &&
                    videoTest.has("videoTestSize")) {

                // Example: an entry with videoTestType 2 and no videoTestIdentifier is dropped by
                // the check below. The same entry with type 7 continues if isMediaType(7) is false
                // or videoPlaybackLength is present.
                int testType = videoTest.getInt("videoTestType");

                // Types 1, 2 and 3 also need "videoTestIdentifier", and any type for which
                // isMediaType is true also needs "videoPlaybackLength"; otherwise the
                // entry is dropped.
                if ((!(testType == 1 || testType == 2 || testType == 3) || videoTest.has("videoTestIdentifier"))
                        && (!ModuleConfig.isMediaType(testType) || videoTest.has("videoPlaybackLength"))) {

                    // Entries without videoURLDecoderValues keep this empty list, so this method
                    // never hands ModuleConfig a null decoder list.
                    ArrayList<String[]> videoURLDecoderValues = new ArrayList<>();

                    // Each filter uses the entry's own array whenever its key is present, even if
                    // that array is empty. An entry with videoMccTestFilter set to [] therefore
                    // gets an empty list, not the fallback.
                    ArrayList<String> videoTestMCCFilters = videoTest.has("videoMccTestFilter") ?
                            TUUtilityFunctions.parseStringList(videoTest.getJSONArray("videoMccTestFilter")) : defaultMCCFilters;
                    ArrayList<String> videoTestMCCMNCFilters = videoTest.has("videoMccmncTestFilter") ?
                            TUUtilityFunctions.parseStringList(videoTest.getJSONArray("videoMccmncTestFilter")) : defaultMCCMNCFilters;
                    ArrayList<String> videoTestSSIDFilters = videoTest.has("videoSsidTestFilter") ?
                            TUUtilityFunctions.parseStringList(videoTest.getJSONArray("videoSsidTestFilter")) : defaultSSIDFilters;
                    ArrayList<Integer> videoTestNetworkTypeFilters = videoTest.has("videoNetworkTypeFilter") ?
                            TUUtilityFunctions.parseIntList(videoTest.getJSONArray("videoNetworkTypeFilter")) : defaultNetworkTypeFilters;
                    // parseLocationFilter yields Double arrays, the same element type as the
                    // stored fallback passed in.
                    ArrayList<Double[]> videoTestLocationFilters = videoTest.has("videoTestLocationFilter") ?
                            TUUtilityFunctions.parseLocationFilter(videoTest.getJSONArray("videoTestLocationFilter")) : defaultLocationFilters;

                    // Each element must itself be a JSON array; arrays of any length other than
                    // two are skipped. Example: [["a","b"],["c"],["d","e"]] keeps the pairs a/b
                    // and d/e.
                    if (videoTest.has("videoURLDecoderValues")) {
                        JSONArray decoderArray = videoTest.getJSONArray("videoURLDecoderValues");
                        int unusedValue = TUUtilityFunctions.defaultInt;
                        videoURLDecoderValues = new ArrayList<>();
                        if (decoderArray != null) {
                            int decoderIdx = 0;
                            // The try sits inside the entry, so a bad decoder element only stops
                            // the decoder loop. Pairs gathered before it are kept, the error is
                            // logged, and the entry is still built.
                            try {
                                // Only name/value pairs are taken
                                for (; decoderIdx < decoderArray.length(); decoderIdx++) {
                                    JSONArray decoderPair = decoderArray.getJSONArray(decoderIdx);
                                    if (decoderPair.length() == 2) {
                                        videoURLDecoderValues.add(new String[]{decoderPair.getString(0), decoderPair.getString(1)});
                                    }
                                }
                            } catch (Exception e) {
                                ErrorLogger.logErrorThrowable("TUUtilityFunctions", " JSONException getting Decoder Params: ", e);
                            }
                        }
                    }

                    // The cookie is null when absent. The optString fields below give an empty
                    // string for a missing key instead.
                    String cookie = videoTest.has("videoTestCookie") ?
                            videoTest.getString("videoTestCookie") : null;

                    // adaptiveDefaults holds the text of a JSON object, which is parsed here and
                    // converted by ConfigurationContainer.jsonToMap. Malformed text throws
                    // JSONException out of parseVideoTests. When the key is absent, the map stays
                    // null.
                    Map<String, String> adaptiveHeaders = null;
                    if (videoTest.has("adaptiveDefaults")) {
                        String headersJson = videoTest.getString("adaptiveDefaults");
                        if (headersJson != null) {
                            adaptiveHeaders = ConfigurationContainer.jsonToMap(new JSONObject(headersJson));
                        }
                    }

                    // Required values use the get methods, which throw on a wrong type. Optional
                    // ones use opt methods with 0 or an empty string as fallback, so
                    // videoTestConsecutiveMax and videoPlaybackLength read 0 when absent.
                    ModuleConfig testObj = new ModuleConfig(
                            testType,
                            videoTest.getString("videoTestLinkV3"),
                            videoTest.getInt("videoTestTimeout"),
                            videoTest.getLong("videoTestSize"),
                            videoTest.optInt("videoTestConsecutiveMax", 0),
                            videoTest.optString("videoTestIdentifier"),
                            videoTestMCCFilters,
                            videoTestMCCMNCFilters,
                            videoTestSSIDFilters,
                            videoTestNetworkTypeFilters,
                            videoTestLocationFilters,
                            videoTest.optString("videoTestUserAgent"),
                            videoTest.optString("videoTestPattern"),
                            videoTest.optInt("videoPlaybackLength", 0),
                            videoURLDecoderValues,
                            priority,
                            cookie,
                            adaptiveHeaders
                    );
                    videoTestsList.add(testObj);
                }
            }
        }
        return videoTestsList;
    }

    /**
     * From here on, the setters write short keys with the put method that matches their parameter
     * type, and the getters further down read each key with the same type. v_test15 is also the
     * fallback for getFTest2, so storing it changes getFTest2 while f_test2 is unset.
     */
    public static void setVTest15(int value) {
        ConfigStore2.putInt(SdkState.context, "v_test15", value);
    }

    /**
     * Read back by getITest2.
     */
    public static void setITest2(String newVal) {
        ConfigStore2.putString(SdkState.context, "i_test2", newVal);
    }

    public static void setTutTest10(int value) {
        ConfigStore2.putInt(SdkState.context, "tut_test_10", value);
    }

    public static void setITest14(int value) {
        ConfigStore2.putInt(SdkState.context, "i_test14", value);
    }

    public static void setSci2(boolean newSci2) {
        ConfigStore2.putBoolean(SdkState.context, "sci_2", newSci2);
    }

    public static void setTutTest11(int value) {
        ConfigStore2.putInt(SdkState.context, "tut_test_11", value);
    }

    public static void setQos2(boolean qos2) {
        ConfigStore2.putBoolean(SdkState.context, "qos_2", qos2);
    }

    public static void setTutTest8(int value) {
        ConfigStore2.putInt(SdkState.context, "tut_test_8", value);
    }

    /**
     * Read by isTTest1, which returns false while the key is unset.
     */
    public static void setTTest1(boolean newT1) {
        ConfigStore2.putBoolean(SdkState.context, "t_test1", newT1);
    }

    /**
     * Read as a long by getFTest7, which falls back to getMinResponseTestDelta while this key was
     * never written.
     */
    public static void setFTest7(long value) {
        ConfigStore2.putLong(SdkState.context, "f_test7", value);
    }

    public static void setSci3(boolean val) {
        ConfigStore2.putBoolean(SdkState.context, "sci_3", val);
    }

    public static void setCollectingWifiScans(boolean val) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingWifiScans()", val);
    }

    public static void setVTest14(int value) {
        ConfigStore2.putInt(SdkState.context, "v_test14", value);
    }

    public static void setFTest11(int value) {
        ConfigStore2.putInt(SdkState.context, "f_test11", value);
    }

    public static void setVTest9(String newVal) {
        ConfigStore2.putString(SdkState.context, "v_test9", newVal);
    }

    public static void setITest6(String newVal) {
        ConfigStore2.putString(SdkState.context, "i_test6", newVal);
    }

    /**
     * Stored as a long. getTTest6 defaults it to 104857600, and it is a different key from the
     * historical transceived-bytes setting that has the same default.
     */
    public static void setTTest6(long value) {
        ConfigStore2.putLong(SdkState.context, "t_test6", value);
    }

    public static void setSci0(boolean sci0) {
        ConfigStore2.putBoolean(SdkState.context, "sci_0", sci0);
    }

    public static void setFTest2(int value) {
        ConfigStore2.putInt(SdkState.context, "f_test2", value);
    }

    public static void setTutTest1(int tutTest1) {
        ConfigStore2.putInt(SdkState.context, "tut_test_1", tutTest1);
    }

    public static void setTTest3(int newT3) {
        ConfigStore2.putInt(SdkState.context, "t_test3", newT3);
    }

    public static void setFTest6(long value) {
        ConfigStore2.putLong(SdkState.context, "f_test6", value);
    }

    public static void setITest3(int newI3) {
        ConfigStore2.putInt(SdkState.context, "i_test3", newI3);
    }

    /**
     * qos_1 is also the fallback for getFTest1, so storing it changes getFTest1 while f_test1 is
     * unset.
     */
    public static void setQos1(int qos1) {
        ConfigStore2.putInt(SdkState.context, "qos_1", qos1);
    }

    public static void setVTest2(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context, "v_test2", enabled);
    }

    public static void setQos0(boolean qos0) {
        ConfigStore2.putBoolean(SdkState.context, "qos_0", qos0);
    }

    public static void setQos6(boolean qos6) {
        ConfigStore2.putBoolean(SdkState.context, "qos_6", qos6);
    }

    public static void setQos5(boolean qos5) {
        ConfigStore2.putBoolean(SdkState.context, "qos_5", qos5);
    }

    public static void setQos4(boolean qos4) {
        ConfigStore2.putBoolean(SdkState.context, "qos_4", qos4);
    }

    public static void setQos3(boolean qos3) {
        ConfigStore2.putBoolean(SdkState.context, "qos_3", qos3);
    }

    /**
     * Long, read back by getSci1 with default 0.
     */
    public static void setSci1(long sci1) {
        ConfigStore2.putLong(SdkState.context, "sci_1", sci1);
    }

    public static void setVTest11(String newVal) {
        ConfigStore2.putString(SdkState.context, "v_test11", newVal);
    }

    public static void setITest10(int value) {
        ConfigStore2.putInt(SdkState.context, "i_test10", value);
    }

    public static void setVTest7(String newVal) {
        ConfigStore2.putString(SdkState.context, "v_test7", newVal);
    }

    public static void setTutTest7(int tutTest7) {
        ConfigStore2.putInt(SdkState.context, "tut_test_7", tutTest7);
    }

    public static void setTTest5(int newT5) {
        ConfigStore2.putInt(SdkState.context, "t_test5", newT5);
    }

    /**
     * Stores the JSON array text that both getDynamicTests and getDTest0 read from d_test_0. Text
     * that fails to parse makes getDynamicTests return its defaults.
     */
    public static void setDynamicTests(String config) {
        ConfigStore2.putString(SdkState.context, "d_test_0", config);
    }

    /**
     * Writes the key that isPassiveModeEnabled reads at the top of the class.
     */
    public static void setPassiveModeEnabled(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isPassiveModeEnabled()", enabled);
    }

    public static void setTTest4(int newT4) {
        ConfigStore2.putInt(SdkState.context, "t_test4", newT4);
    }

    public static void setVTest4(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context, "v_test4", enabled);
    }

    public static void setVTest3(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context, "v_test3", enabled);
    }

    public static void setITest1(boolean ignoreSuspendUntilNetChange) {
        ConfigStore2.putBoolean(SdkState.context, "i_test1", ignoreSuspendUntilNetChange);
    }

    public static void setVTest8(String newVal) {
        ConfigStore2.putString(SdkState.context, "v_test8", newVal);
    }

    public static void setVTest13(int value) {
        ConfigStore2.putInt(SdkState.context, "v_test13", value);
    }

    public static void setTTest2(int newT2) {
        ConfigStore2.putInt(SdkState.context, "t_test2", newT2);
    }

    public static void setPTest3(int pTest3) {
        ConfigStore2.putInt(SdkState.context, "p_test3", pTest3);
    }

    /**
     * tut_test_6 feeds getFTest9's fallback as well as getTutTest6.
     */
    public static void setTutTest6(int tutTest6) {
        ConfigStore2.putInt(SdkState.context, "tut_test_6", tutTest6);
    }

    public static void setFTest1(int value) {
        ConfigStore2.putInt(SdkState.context, "f_test1", value);
    }

    public static void setITest11(int value) {
        ConfigStore2.putInt(SdkState.context, "i_test11", value);
    }

    public static void setPTest2(int pTest2) {
        ConfigStore2.putInt(SdkState.context, "p_test2", pTest2);
    }

    public static void setTutTest3(int tutTest3) {
        ConfigStore2.putInt(SdkState.context, "tut_test_3", tutTest3);
    }

    public static void setWv2(int asuVersionCode) {
        ConfigStore2.putInt(SdkState.context, "wv_2", asuVersionCode);
    }

    public static void setPTest1(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context, "p_test1", enabled);
    }

    public static void setVTest10(String newVal) {
        ConfigStore2.putString(SdkState.context, "v_test10", newVal);
    }

    public static void setITest18(String value) {
        ConfigStore2.putString(SdkState.context, "i_test18", value);
    }

    /**
     * Paired with getPeriodicExportTimerFrequency near the top, which returns 1440 while nothing
     * is stored.
     */
    public static void setPeriodicExportTimerFrequency(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getPeriodicExportTimerFrequency()", value);
    }

    public static void setFTest8(int value) {
        ConfigStore2.putInt(SdkState.context, "f_test8", value);
    }

    public static void setVTest12(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context, "v_test12", enabled);
    }

    public static void setITest16(int value) {
        ConfigStore2.putInt(SdkState.context, "i_test16", value);
    }

    public static void setITest17(int value) {
        ConfigStore2.putInt(SdkState.context, "i_test17", value);
    }

    public static void setITest20(int value) {
        ConfigStore2.putInt(SdkState.context, "i_test20", value);
    }

    /**
     * Expects JSON array text. getVideoTests returns DefaultValues.defaultVideoTests when this
     * text holds an empty array or does not parse.
     */
    public static void setVideoTests(String newVal) {
        ConfigStore2.putString(SdkState.context, "v_test6", newVal);
    }

    public static void setTutTest9(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context, "tut_test_9", enabled);
    }

    public static void setITest19(String value) {
        ConfigStore2.putString(SdkState.context, "i_test19", value);
    }

    public static void setTutTest4(int tutTest4) {
        ConfigStore2.putInt(SdkState.context, "tut_test_4", tutTest4);
    }

    public static void setTutTest2(int tutTest2) {
        ConfigStore2.putInt(SdkState.context, "tut_test_2", tutTest2);
    }

    public static void setTutTest12(int value) {
        ConfigStore2.putInt(SdkState.context, "tut_test_12", value);
    }

    public static void setWv1(int csgVersionCode) {
        ConfigStore2.putInt(SdkState.context, "wv_1", csgVersionCode);
    }

    public static void setFTest10(int value) {
        ConfigStore2.putInt(SdkState.context, "f_test10", value);
    }

    /**
     * The method name leaves out the underscore, but the key is i_test5_1, which getITest51 reads
     * with default 1000.
     */
    public static void setITest51(int value) {
        ConfigStore2.putInt(SdkState.context, "i_test5_1", value);
    }

    public static void setTutTest5(int tutTest5) {
        ConfigStore2.putInt(SdkState.context, "tut_test_5", tutTest5);
    }

    public static void setITest12(int value) {
        ConfigStore2.putInt(SdkState.context, "i_test12", value);
    }

    public static void setITest13(int value) {
        ConfigStore2.putInt(SdkState.context, "i_test13", value);
    }

    public static void setFTest9(int value) {
        ConfigStore2.putInt(SdkState.context, "f_test9", value);
    }

    public static void setTutTest0(int tutTest0) {
        ConfigStore2.putInt(SdkState.context, "tut_test_0", tutTest0);
    }

    public static void setWv0(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context, "wv_0", enabled);
    }

    public static void setITest9(boolean enabled) {
        ConfigStore2.putBoolean(SdkState.context, "i_test9", enabled);
    }

    public static void setITest4(int value) {
        ConfigStore2.putInt(SdkState.context, "i_test4", value);
    }

    public static void setITest8(long value) {
        ConfigStore2.putLong(SdkState.context, "i_test8", value);
    }

    /**
     * Expects a JSON array of objects carrying icmpTestUrl. getIcmpTestServers reads this key and
     * returns an empty list for an empty string.
     */
    public static void setIcmpTestServers(String newVal) {
        ConfigStore2.putString(SdkState.context, "i_test7", newVal);
    }

    /**
     * The tut_test int getters return the literal in their call when unset: 0 for most of them,
     * and 86400 for tut_test_7 and tut_test_8.
     */
    public static int getTutTest6() {
        Context context = SdkState.context;
        return ConfigStore2.getIntWithDefault(context, "tut_test_6", 0);
    }

    public static int getTutTest7() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "tut_test_7", 86400);
    }

    public static int getTutTest8() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "tut_test_8", 86400);
    }

    public static int getTutTest0() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "tut_test_0", 0);
    }

    /**
     * Chained fallback: f_test1 if stored, else qos_1, else 0. Java evaluates the argument before
     * getIntWithDefault runs, so getQos1 executes on every call, even when f_test1 exists.
     * Example: with f_test1 unset and qos_1 set to 5, this returns 5. Storing f_test1 as 9 then
     * returns 9 whatever qos_1 holds.
     */
    public static int getFTest1() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "f_test1", getQos1());
    }

    public static boolean isTutTest9() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "tut_test_9", false);
    }

    /**
     * Same pattern: f_test2, else v_test15, else 0.
     */
    public static int getFTest2() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "f_test2", getVTest15());
    }

    public static long getSci1() {
        return ConfigStore2.getLongWithDefault(SdkState.context, "sci_1", 0L);
    }

    public static int getTutTest1() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "tut_test_1", 0);
    }

    public static boolean isTTest1() {
        Context context = SdkState.context;
        return ConfigStore2.getBooleanWithDefault(context, "t_test1", false);
    }

    public static boolean isQos6() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "qos_6", false);
    }

    public static int getTTest2() {
        Context context = SdkState.context;
        return ConfigStore2.getIntWithDefault(context, "t_test2", 30);
    }

    public static int getVTest13() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "v_test13", 86400);
    }

    public static boolean isQos2() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "qos_2", false);
    }

    public static int getVTest15() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "v_test15", 0);
    }

    public static String getITest2() {
        return ConfigStore2.getString2(SdkState.context, "i_test2", "www.google.com");
    }

    public static boolean isDiag0() {
        Context context = SdkState.context;
        return ConfigStore2.getBooleanWithDefault(context, "diag_0", false);
    }

    public static int getITest10() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "i_test10", 5);
    }

    public static boolean isSci3() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "sci_3", true);
    }

    /**
     * f_test8 falls back to tut_test_5, which defaults to 0.
     */
    public static int getFTest8() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "f_test8", getTutTest5());
    }

    /**
     * Long-valued chain: f_test6, else the min passive test delta, else 0L.
     */
    public static long getFTest6() {
        return ConfigStore2.getLongWithDefault(SdkState.context, "f_test6", getMinPassiveTestDelta());
    }

    /**
     * Long-valued chain: f_test7, else the min response test delta, else 0L.
     */
    public static long getFTest7() {
        return ConfigStore2.getLongWithDefault(SdkState.context, "f_test7", getMinResponseTestDelta());
    }

    public static boolean isSci0() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "sci_0", false);
    }

    /**
     * f_test9 falls back to tut_test_6, default 0.
     */
    public static int getFTest9() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "f_test9", getTutTest6());
    }

    public static int getTutTest5() {
        Context context = SdkState.context;
        return ConfigStore2.getIntWithDefault(context, "tut_test_5", 0);
    }

    public static boolean isVTest3() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "v_test3", false);
    }

    public static int getTTest3() {
        Context context = SdkState.context;
        return ConfigStore2.getIntWithDefault(context, "t_test3", 2);
    }

    public static int getITest3() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "i_test3", 5);
    }

    public static long getITest8() {
        return ConfigStore2.getLongWithDefault(SdkState.context, "i_test8", 10L);
    }

    public static boolean isVTest2() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "v_test2", false);
    }

    public static int getITest12() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "i_test12", 200);
    }

    public static boolean isQos5() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "qos_5", false);
    }

    public static String getITest6() {
        return ConfigStore2.getString2(SdkState.context, "i_test6", "");
    }

    public static boolean isITest9() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "i_test9", false);
    }

    /**
     * Returns the raw d_test_0 text, unparsed, with the same default string getDynamicTests uses.
     * Only getDynamicTests checks that the text parses.
     */
    public static String getDTest0() {
        return ConfigStore2.getString2(SdkState.context, "d_test_0", DefaultValues.defaultDynamicTests.toString());
    }

    public static int getPTest2() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "p_test2", 30);
    }

    public static int getITest13() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "i_test13", 60);
    }

    public static boolean isPTest1() {
        Context context = SdkState.context;
        return ConfigStore2.getBooleanWithDefault(context, "p_test1", false);
    }

    public static int getQos1() {
        Context context = SdkState.context;
        return ConfigStore2.getIntWithDefault(context, "qos_1", 0);
    }

    public static boolean isWv0() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "wv_0", false);
    }

    public static int getWv1() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "wv_1", 0);
    }

    public static int getWv2() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "wv_2", 0);
    }

    public static boolean isVTest4() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "v_test4", false);
    }

    /**
     * The default 56 equals getIcmpTestSize's default, but the keys are separate.
     */
    public static int getITest4() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "i_test4", 56);
    }

    public static int getITest20() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "i_test20", 0);
    }

    public static int getITest11() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "i_test11", 30);
    }

    public static boolean isQos0() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "qos_0", false);
    }

    /**
     * The default /128 equals getIcmpTracerouteIPv6Mask's default; the keys are separate.
     */
    public static String getITest19() {
        return ConfigStore2.getString2(SdkState.context, "i_test19", "/128");
    }

    public static long getTTest6() {
        Context context = SdkState.context;
        return ConfigStore2.getLongWithDefault(context, "t_test6", 104857600L);
    }

    /**
     * f_test10 falls back to tut_test_7. With neither stored, this returns 86400; with tut_test_7
     * stored as 600 and f_test10 unset, it returns 600.
     */
    public static int getFTest10() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "f_test10", getTutTest7());
    }

    public static int getTTest5() {
        Context context = SdkState.context;
        return ConfigStore2.getIntWithDefault(context, "t_test5", 200);
    }

    public static String getITest18() {
        return ConfigStore2.getString2(SdkState.context, "i_test18", "255.255.255.255");
    }

    public static boolean isQos3() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "qos_3", false);
    }

    public static int getTTest4() {
        Context context = SdkState.context;
        return ConfigStore2.getIntWithDefault(context, "t_test4", 86400);
    }

    public static boolean isVTest12() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "v_test12", false);
    }

    public static int getITest17() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "i_test17", 1);
    }

    public static int getITest14() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "i_test14", 3);
    }

    public static int getITest16() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "i_test16", 1);
    }

    public static int getTutTest4() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "tut_test_4", 0);
    }

    public static boolean isQos4() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "qos_4", false);
    }

    public static int getTutTest3() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "tut_test_3", 0);
    }

    public static boolean isITest1() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "i_test1", true);
    }

    public static int getPTest3() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "p_test3", 0);
    }

    public static boolean isSci2() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "sci_2", false);
    }

    /**
     * Chain: f_test11, else tut_test_8, else 86400.
     */
    public static int getFTest11() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "f_test11", getTutTest8());
    }

    public static int getITest51() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "i_test5_1", 1000);
    }

    public static int getTutTest2() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "tut_test_2", 0);
    }

    /**
     * Parses each object of the d_test_0 array with ConfigurationContainer.parseConditionalConfig,
     * passing parent through unchanged. Objects that parse to null are left out. Returns
     * DefaultValues.defaultDynamicTests when the text is empty, when the array has no elements, or
     * on any exception. A failure partway through drops the tests already parsed.
     */
    public static List<TestConfig> getDynamicTests(TestConfig parent) {
        List<TestConfig> tests;
        String testString = ConfigStore2.getString2(SdkState.context, "d_test_0", DefaultValues.defaultDynamicTests.toString());
        try {
            if (testString.length() > 0) {
                JSONArray jsonArray = new JSONArray(testString);
                if (jsonArray.length() > 0) {
                    tests = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject dynamicTest = jsonArray.getJSONObject(i);
                        // The identifier is String.valueOf of an int hash of the object's JSON
                        // text, so objects with identical text get the same identifier. The text
                        // can begin with a minus sign, and it changes with any difference in the
                        // text toString produces.
                        TestConfig test = ConfigurationContainer.parseConditionalConfig(
                                dynamicTest, String.valueOf(dynamicTest.toString().hashCode()),
                                parent);
                        if (test != null) {
                            tests.add(test);
                        }
                    }
                    // Returned even when every object parsed to null, which gives an empty list
                    // rather than the defaults.
                    return tests;
                }
            }
        } catch (Exception exception) {
            ErrorLogger.logErrorThrowable("DynamicTest", "Error parsing " +
                    "dynamic configuration in list", exception);
        }
        return DefaultValues.defaultDynamicTests;
    }

    /**
     * Defaults to true; setAllowNullCellIdentifierInserts writes this same key under a differently
     * worded name.
     */
    public static boolean isNullCellIdentifierInsertAllowed() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isNullCellIdentifierInsertAllowed()", true);
    }

    public static void setAllowNullCellIdentifierInserts(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isNullCellIdentifierInsertAllowed()", value);
    }

    public static boolean isCollectingOnlyRegisteredCells() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingOnlyRegisteredCells()", false);
    }

    public static void setCollectOnlyRegisteredCells(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingOnlyRegisteredCells()", value);
    }

    public static void setConfigurationReset(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isConfigurationReset()", value);
    }

    public static void setDltpPostDelay(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getDltpPostDelay()", value);
    }

    public static boolean isCollectingInformationElements() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingInformationElements()", false);
    }

    public static void setEnableCollectingInformationElements(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingInformationElements()", value);
    }

    public static boolean isCollectingSciOnPassive() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingSciOnPassive()", false);
    }

    public static void setEnableCollectingSciOnPassive(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingSciOnPassive()", value);
    }

    public static boolean isCollectingSecondaryCellChangeTrigger() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingSecondaryCellChangeTrigger()", false);
    }

    public static void setEnableCollectingSecondaryCellChangeTrigger(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingSecondaryCellChangeTrigger()", value);
    }

    /**
     * Among the collecting flags in this block, only this one defaults to true; the others default
     * to false.
     */
    public static boolean isCollectingSecondaryCellInfo() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingSecondaryCellInfo()", true);
    }

    public static void setEnableCollectingSecondaryCellInfo(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingSecondaryCellInfo()", value);
    }

    public static boolean isCollectingServiceStateCellular() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingServiceStateCellular()", false);
    }

    public static void setEnableCollectingServiceStateCellular(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingServiceStateCellular()", value);
    }

    public static boolean isCollectingServiceStateWifi() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingServiceStateWifi()", false);
    }

    public static void setEnableCollectingServiceStateWifi(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isCollectingServiceStateWifi()", value);
    }

    public static void setEnableDltpDiagnostic(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isDltpDiagnosticEnabled()", value);
    }

    public static boolean isEthernetAsWifiEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isEthernetAsWifiEnabled()", false);
    }

    public static void setEnableEthernetAsWifi(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isEthernetAsWifiEnabled()", value);
    }

    public static boolean isHistoricalsEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isHistoricalsEnabled()", false);
    }

    public static void setEnableHistoricals(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isHistoricalsEnabled()", value);
    }

    /**
     * Defaults to true, while the traceroute flag below defaults to false.
     */
    public static boolean isIcmpTestWithServerResponseTestEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isIcmpTestWithServerResponseTestEnabled()", true);
    }

    public static void setEnableIcmpTestWithServerResponseTest(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isIcmpTestWithServerResponseTestEnabled()", value);
    }

    /**
     * The periodic, connectivity-change, cellular and WiFi video flags all default to false. Each
     * reads false until its setter stores true.
     */
    public static boolean isPeriodicVideoTestEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isPeriodicVideoTestEnabled()", false);
    }

    public static void setEnablePeriodicVideoTest(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isPeriodicVideoTestEnabled()", value);
    }

    public static boolean isTracerouteWithServerResponseTestEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isTracerouteWithServerResponseTestEnabled()", false);
    }

    public static void setEnableTracerouteWithServerResponseTest(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isTracerouteWithServerResponseTestEnabled()", value);
    }

    public static void setEnableUltpDiagnostic(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isUltpDiagnosticEnabled()", value);
    }

    public static boolean isVideoTestOnConnectivityChangeEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isVideoTestOnConnectivityChangeEnabled()", false);
    }

    public static void setEnableVideoTestOnConnectivityChange(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isVideoTestOnConnectivityChangeEnabled()", value);
    }

    public static boolean isVideoTestOverCellularEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isVideoTestOverCellularEnabled()", false);
    }

    public static void setEnableVideoTestOverCellular(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isVideoTestOverCellularEnabled()", value);
    }

    public static boolean isVideoTestOverWifiEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isVideoTestOverWifiEnabled()", false);
    }

    public static void setEnableVideoTestOverWifi(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isVideoTestOverWifiEnabled()", value);
    }

    /**
     * The foreground delta getters all default to 0. The passive and response deltas are longs and
     * the rest are ints, and each setter uses the matching put type.
     */
    public static int getForegroundConnectivityQoSTestDelta() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundConnectivityQoSTestDelta()", 0);
    }

    public static void setForegroundConnectivityQoSTestDelta(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundConnectivityQoSTestDelta()", value);
    }

    public static int getForegroundConnectivityVideoTestDelta() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundConnectivityVideoTestDelta()", 0);
    }

    public static void setForegroundConnectivityVideoTestDelta(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundConnectivityVideoTestDelta()", value);
    }

    public static int getForegroundMinCellularThroughputTestDelta() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundMinCellularThroughputTestDelta()", 0);
    }

    public static void setForegroundMinCellularThroughputTestDelta(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundMinCellularThroughputTestDelta()", value);
    }

    /**
     * Separate from getMinPassiveTestDelta's key, so setting this foreground delta does not change
     * getFTest6's fallback.
     */
    public static long getForegroundMinPassiveTestDelta() {
        return ConfigStore2.getLongWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundMinPassiveTestDelta()", 0L);
    }

    public static void setForegroundMinPassiveTestDelta(long value) {
        ConfigStore2.putLong(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundMinPassiveTestDelta()", value);
    }

    public static long getForegroundMinResponseTestDelta() {
        return ConfigStore2.getLongWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundMinResponseTestDelta()", 0L);
    }

    public static void setForegroundMinResponseTestDelta(long value) {
        ConfigStore2.putLong(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundMinResponseTestDelta()", value);
    }

    public static int getForegroundMinVideoCellularTestDelta() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundMinVideoCellularTestDelta()", 0);
    }

    public static void setForegroundMinVideoCellularTestDelta(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundMinVideoCellularTestDelta()", value);
    }

    public static int getForegroundMinVideoWiFiTestDelta() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundMinVideoWiFiTestDelta()", 0);
    }

    public static void setForegroundMinVideoWiFiTestDelta(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundMinVideoWiFiTestDelta()", value);
    }

    public static int getForegroundMinWiFiThroughputTestDelta() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundMinWiFiThroughputTestDelta()", 0);
    }

    public static void setForegroundMinWiFiThroughputTestDelta(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getForegroundMinWiFiThroughputTestDelta()", value);
    }

    /**
     * Historical defaults are 200 here, 2 entries per technology, 30 for the sampling period,
     * 86400 for timestamp rounding and 104857600 for transceived bytes. The t_test2 to t_test6
     * getters default to the same set of values under their own keys.
     */
    public static int getHistoricalDownloadThroughputRoundToKbps() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getHistoricalDownloadThroughputRoundToKbps()", 200);
    }

    public static void setHistoricalDownloadThroughputRoundToKbps(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getHistoricalDownloadThroughputRoundToKbps()", value);
    }

    public static int getHistoricalEntriesPerTechnology() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getHistoricalEntriesPerTechnology()", 2);
    }

    public static void setHistoricalEntriesPerTechnology(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getHistoricalEntriesPerTechnology()", value);
    }

    public static int getHistoricalSamplingPeriod() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getHistoricalSamplingPeriod()", 30);
    }

    public static void setHistoricalSamplingPeriod(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getHistoricalSamplingPeriod()", value);
    }

    public static int getHistoricalTimestampRoundToSeconds() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getHistoricalTimestampRoundToSeconds()", 86400);
    }

    public static void setHistoricalTimestampRoundToSeconds(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getHistoricalTimestampRoundToSeconds()", value);
    }

    public static long getHistoricalTransceivedBytesRoundToBytes() {
        return ConfigStore2.getLongWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getHistoricalTransceivedBytesRoundToBytes()", 104857600L);
    }

    public static void setHistoricalTransceivedBytesRoundToBytes(long value) {
        ConfigStore2.putLong(SdkState.context, "TNAT_SDK_AutomationConfiguration.getHistoricalTransceivedBytesRoundToBytes()", value);
    }

    /**
     * Empty-string default; the text is returned as stored, with no parsing here.
     */
    public static String getIcmpTestArguments() {
        return ConfigStore2.getString2(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTestArguments()", "");
    }

    public static void setIcmpTestArguments(String value) {
        ConfigStore2.putString(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTestArguments()", value);
    }

    public static int getIcmpTestCount() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTestCount()", 5);
    }

    public static void setIcmpTestCount(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTestCount()", value);
    }

    public static int getIcmpTestPeriod() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTestPeriod()", 1000);
    }

    public static void setIcmpTestPeriod(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTestPeriod()", value);
    }

    public static int getIcmpTestSize() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTestSize()", 56);
    }

    public static void setIcmpTestSize(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTestSize()", value);
    }

    public static String getIcmpTestUrl() {
        return ConfigStore2.getString2(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTestUrl()", "www.google.com");
    }

    public static void setIcmpTestUrl(String value) {
        ConfigStore2.putString(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTestUrl()", value);
    }

    /**
     * The only long among the getIcmp getters; setIcmpTimeout writes it with putLong.
     */
    public static long getIcmpTimeout() {
        return ConfigStore2.getLongWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTimeout()", 10L);
    }

    public static void setIcmpTimeout(long value) {
        ConfigStore2.putLong(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTimeout()", value);
    }

    /**
     * The first hop defaults to 1 for both cellular and WiFi, and the two are stored under
     * separate keys.
     */
    public static int getIcmpTracerouteFirstHopCellular() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteFirstHopCellular()", 1);
    }

    public static void setIcmpTracerouteFirstHopCellular(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteFirstHopCellular()", value);
    }

    public static int getIcmpTracerouteFirstHopWifi() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteFirstHopWifi()", 1);
    }

    public static void setIcmpTracerouteFirstHopWifi(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteFirstHopWifi()", value);
    }

    /**
     * Default 0. The IPv4 and IPv6 mask strings below are returned as stored, with no format check
     * here.
     */
    public static int getIcmpTracerouteIPMaskCount() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteIPMaskCount()", 0);
    }

    public static void setIcmpTracerouteIPMaskCount(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteIPMaskCount()", value);
    }

    public static String getIcmpTracerouteIPv4Mask() {
        return ConfigStore2.getString2(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteIPv4Mask()", "255.255.255.255");
    }

    public static void setIcmpTracerouteIPv4Mask(String value) {
        ConfigStore2.putString(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteIPv4Mask()", value);
    }

    public static String getIcmpTracerouteIPv6Mask() {
        return ConfigStore2.getString2(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteIPv6Mask()", "/128");
    }

    public static void setIcmpTracerouteIPv6Mask(String value) {
        ConfigStore2.putString(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteIPv6Mask()", value);
    }

    /**
     * Traceroute defaults are max hop count 30, node timeout 5, test count 3, period 200 and test
     * timeout 60. These are the same values the i_test10 to i_test14 getters default to under
     * their own keys.
     */
    public static int getIcmpTracerouteMaxHopCount() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteMaxHopCount()", 30);
    }

    public static void setIcmpTracerouteMaxHopCount(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteMaxHopCount()", value);
    }

    public static int getIcmpTracerouteNodeTimeout() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteNodeTimeout()", 5);
    }

    public static void setIcmpTracerouteNodeTimeout(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteNodeTimeout()", value);
    }

    public static int getIcmpTracerouteTestCount() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteTestCount()", 3);
    }

    public static void setIcmpTracerouteTestCount(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteTestCount()", value);
    }

    public static int getIcmpTracerouteTestPeriod() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteTestPeriod()", 200);
    }

    public static void setIcmpTracerouteTestPeriod(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteTestPeriod()", value);
    }

    public static int getIcmpTracerouteTestTimeout() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteTestTimeout()", 60);
    }

    public static void setIcmpTracerouteTestTimeout(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getIcmpTracerouteTestTimeout()", value);
    }

    /**
     * The byte limit and the count both default to 0 and are read independently of
     * isCollectingInformationElements.
     */
    public static int getInformationElementsByteLimit() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getInformationElementsByteLimit()", 0);
    }

    public static void setInformationElementsByteLimit(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getInformationElementsByteLimit()", value);
    }

    public static int getInformationElementsCount() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getInformationElementsCount()", 0);
    }

    public static void setInformationElementsCount(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getInformationElementsCount()", value);
    }

    /**
     * Distinct from getForegroundMinWiFiThroughputTestDelta; both default to 0 and are stored
     * apart.
     */
    public static int getMinWiFiThroughputTestDelta() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getMinWiFiThroughputTestDelta()", 0);
    }

    public static void setMinWiFiThroughputTestDelta(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getMinWiFiThroughputTestDelta()", value);
    }

    /**
     * Default 86400, stored separately from isPeriodicVideoTestEnabled, which defaults to false.
     */
    public static int getPeriodicVideoTestFrequency() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getPeriodicVideoTestFrequency()", 86400);
    }

    public static void setPeriodicVideoTestFrequency(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getPeriodicVideoTestFrequency()", value);
    }

    /**
     * Long, default 0, written with putLong by setSecondaryCellTimeDelta.
     */
    public static long getSecondaryCellTimeDelta() {
        return ConfigStore2.getLongWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.getSecondaryCellTimeDelta()", 0L);
    }

    public static void setSecondaryCellTimeDelta(long value) {
        ConfigStore2.putLong(SdkState.context, "TNAT_SDK_AutomationConfiguration.getSecondaryCellTimeDelta()", value);
    }

    public static void setSrPostDelay(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getSrPostDelay()", value);
    }

    public static void setTurnOffBackgroundCollection(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_AutomationConfiguration.isTurnOffBackgroundCollection()", value);
    }

    public static void setUltpPostDelay(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getUltpPostDelay()", value);
    }

    public static void setVideoStreamErrorLimit(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_AutomationConfiguration.getVideoStreamErrorLimit()", value);
    }

    public static boolean isDataCollectionEnabled() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isDataCollectionEnabled()", false);
    }
}
