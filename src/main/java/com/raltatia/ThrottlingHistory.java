/*
 * Persists and reads throughput samples and transceived-byte history in two SharedPreferences
 * files, each keyed by a QoS id string and holding a JSON array. getQosHistory maps radio type and
 * QoS state to an id, loads that id's samples, keeps at most the configured cap of the last
 * entries and rounds each one through normalize. purgeOldHistoricals loads every stored id from
 * both files, drops entries older than a retention window of 1.5 times the configured day count,
 * and writes the results back. Errors are logged and yield null, empty or partial results instead
 * of propagating.
 */
package com.raltatia;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltatia.sdk.framework.SdkState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThrottlingHistory {
    /**
    * Rounds the sample's throughput, transceived bytes and timestamp to the
    * configured resolutions. A resolution of 0 leaves the value unchanged.
    */
    public static QosSample normalize(QosSample sample) {
        Double originalData = sample.dltp;
        final long TPRes = SdkState.getConfig().dataRetryCount;
        if (TPRes != 0) {
            // Example: dltp 1234.0 with a resolution of 100 gives round(12.34) = 12, so 1200.0.
            originalData = (double) (Math.round(originalData.doubleValue() / (double) TPRes) * TPRes);
        }

        // The passed sample is modified in place, and the returned value is that same object.
        sample.dltp = originalData.doubleValue();
        sample.transBytesSum = roundToStep(sample.transBytesSum, SdkState.getConfig().dataSampleTimeout);
        sample.timeStamp = roundToStep(sample.timeStamp, SdkState.getConfig().dataPollInterval);
        return sample;
    }

    /**
     * Returns null without a context or when reading throws, and also when the JSON fails to
     * parse. A missing key reads as "[]" and gives an empty list.
     */
    public static List<QosSample> loadTpHistory(Context context, int qosState) {
        List<QosSample> tpHistoricalData = null;
        String storedHistory = null;

        if (context != null) {
            try {
                SharedPreferences preferences = context.getSharedPreferences("TUTPHistoricalsV2", 0);
                String key = String.valueOf(qosState);
                storedHistory = preferences.getString(key, "[]");
            } catch (Exception e2) {
                ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error getting the " + qosState + " preference. ");
            }
        }
        if (storedHistory == null) {
            return null;
        }

        try {
            tpHistoricalData = parseTpHistory(storedHistory);
        } catch (JSONException e2) {
            ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error in getHistoricalTPData: " + e2.getMessage());
        } catch (Exception e) {
            ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error in getHistoricalTPData: " + e.getMessage());
        }
        return tpHistoricalData;
    }

    /**
     * Retention is 1.5 times the configured day count, truncated; e.g. 10 gives 15, so the cutoff
     * is the utcDayStart of now minus 15 times 86400000 ms.
     */
    public static void purgeOldHistoricals() {
        int maxRetention = 0;
        try {
            double originalRetention = (double) SdkState.getConfig().dataSamplingCount;
            Double.isNaN(originalRetention);
            Double.isNaN(originalRetention);
            maxRetention = (int) ((originalRetention * 0.5d) + originalRetention);

            final long controlTs = TUUtilityFunctions.utcDayStart(System.currentTimeMillis()) - (((long) maxRetention) * 86400000);
            // Bytes history is purged before throughput history; any exception stops the remaining
            // work and is logged.
            purgeBytesHistory(controlTs, loadAllBytesHistory());
            purgeTpHistory(controlTs, loadAllTpHistory());
        } catch (Exception e) {
            ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error purging old historicals " + e.getMessage());
        }
    }

    /**
     * Only LTE in the CONNECTED state is remapped, to id 199; every other combination returns the
     * radio type alone, so qosState otherwise has no effect.
     */
    public static int mapQosState(int radioType, int qosState) {
        if (radioType == RadioTechnology.LTE.getRepNumber() && qosState == BackgroundRestriction.CONNECTED.getValue()) {
            return 199;
        }
        return radioType;
    }

    /**
     * Stored dates are seconds and become millisecond keys, e.g. dateInSecs 60 gives key 60000; a
     * repeated date keeps the later entry's bytes.
     */
    public static Map<Long, Long> parseBytesMap(JSONArray bytesHistoricalsStringPreference) throws JSONException {
        Map<Long, Long> bytesHistory = new HashMap<Long, Long>();
        for (int i = 0; i < bytesHistoricalsStringPreference.length(); i++) {
            JSONObject bytesObject = (JSONObject) bytesHistoricalsStringPreference.get(i);
            bytesHistory.put(Long.valueOf(bytesObject.getLong("dateInSecs") * 1000), Long.valueOf(bytesObject.getLong("transBytes")));
        }
        return bytesHistory;
    }

    /**
     * Inverse of parseBytesMap: keys are divided by 1000, dropping any sub-second part, and null
     * gives an empty array.
     */
    public static JSONArray bytesMapToJson(Map<Long, Long> historicalBytesData) throws JSONException {
        JSONArray bytesHistoricalsArray = new JSONArray();
        if (historicalBytesData == null) {
            return bytesHistoricalsArray;
        }
        for (Map.Entry<Long, Long> bytesData : historicalBytesData.entrySet()) {
            JSONObject bytesObject = new JSONObject();
            bytesObject.put("dateInSecs", ((Long) bytesData.getKey()).longValue() / 1000);
            bytesObject.put("transBytes", bytesData.getValue());
            bytesHistoricalsArray.put(bytesObject);
        }
        return bytesHistoricalsArray;
    }

    /**
     * Returns null without a context or on a read error, and "[]" when the id has no entry.
     */
    public static String loadBytesString(Context context, int qos) {
        if (context == null) {
            return null;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences("TUBytesHistoricalsV2", 0);
            String key = String.valueOf(qos);
            return preferences.getString(key, "[]");
        } catch (Exception e) {
            ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error getting the " + qos + " preference.");
            return null;
        }
    }

    /**
     * Writes the same five fields that parseTpHistory reads, so the two must change together.
     */
    public static JSONArray tpListToJson(List<QosSample> qosSamples) throws JSONException {
        JSONArray tpHistoricalsArray = new JSONArray();
        for (QosSample tpTimeStamp : qosSamples) {
            JSONObject tpHistoricalObject = new JSONObject();
            tpHistoricalObject.put("timeStamp", tpTimeStamp.timeStamp);
            tpHistoricalObject.put("dltp", tpTimeStamp.dltp);
            tpHistoricalObject.put("transBytesSum", tpTimeStamp.transBytesSum);
            tpHistoricalObject.put("numOfActiveDays", tpTimeStamp.numOfActiveDays);
            tpHistoricalObject.put("dltpStatus", tpTimeStamp.dltpStatus);
            tpHistoricalsArray.put(tpHistoricalObject);
        }
        return tpHistoricalsArray;
    }

    /**
     * Reads saved TP historical values
     */
    public static Map<Integer, List<QosSample>> loadAllTpHistory() {
        SharedPreferences preferences = SdkState.context.getSharedPreferences("TUTPHistoricalsV2", 0);
        Map<String, ?> all = preferences.getAll();
        Map<Integer, List<QosSample>> results = new HashMap<Integer, List<QosSample>>();

        List<QosSample> statusValues = null;

        // An entry whose JSON fails to parse is stored as an empty list rather than skipped.
        for (Map.Entry<String, ?> value : all.entrySet()) {
            statusValues = new ArrayList<QosSample>();
            try {
                if (value.getValue() != null) {
                    statusValues = parseTpHistory(String.valueOf(value.getValue()));
                }
            } catch (JSONException e) {
                ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error in getHistoricalTPData: " + e.getMessage());
            } catch (Exception e2) {
                ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error in getHistoricalTPData: " + e2.getMessage());
            }
            // Every key must be an integer string, because this parseInt sits outside the try and
            // a non-numeric key throws out of the method.
            results.put(Integer.parseInt(value.getKey()), statusValues);
        }
        return results;
    }

    public static Map<Integer, Map<Long, Long>> loadAllBytesHistory() {
        SharedPreferences preferences = SdkState.context.getSharedPreferences("TUBytesHistoricalsV2", 0);
        Map<String, ?> all = preferences.getAll();
        Map<Integer, Map<Long, Long>> results = new HashMap<Integer, Map<Long, Long>>();
        // The try wraps the whole loop, so the first bad key or entry ends loading and only the
        // ids read before it are returned.
        try {
            for (Map.Entry<String, ?> value : all.entrySet()) {
                int qos = Integer.parseInt(value.getKey());
                JSONArray statusValues = new JSONArray(value.getValue() != null ? (String) value.getValue() : "[]");
                results.put(qos, parseBytesMap(statusValues));
            }
        } catch (JSONException e) {
            ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error in loadTransceivedBytesData: " + e.getMessage());
        } catch (Exception e2) {
            ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error in loadTransceivedBytesData: " + e2.getMessage());
        }
        return results;
    }

    /**
     * Null input gives an empty list; a missing or mistyped field in any object throws
     * JSONException for the whole string.
     */
    public static List<QosSample> parseTpHistory(String tpHistoricalStringPreference) throws JSONException {
        ArrayList<QosSample> tpHistoricalData = new ArrayList<QosSample>();
        if (tpHistoricalStringPreference == null) {
            return tpHistoricalData;
        }
        JSONArray tpHistoricalsStringPreference = new JSONArray(tpHistoricalStringPreference);
        for (int i = 0; i < tpHistoricalsStringPreference.length(); i++) {
            JSONObject tpHistoricalObject = tpHistoricalsStringPreference.getJSONObject(i);
            tpHistoricalData.add(new QosSample(tpHistoricalObject.getLong("timeStamp"), tpHistoricalObject.getDouble("dltp"), tpHistoricalObject.getLong("transBytesSum"), tpHistoricalObject.getInt("numOfActiveDays"), tpHistoricalObject.getInt("dltpStatus")));
        }
        return tpHistoricalData;
    }

    /**
     * Returns null when the preference cannot be read or its JSON fails to parse.
     */
    public static Map<Long, Long> loadBytesHistory(int qos) {
        Map<Long, Long> map = null;
        try {
            String bytesHistoricalStringPreference = loadBytesString(SdkState.context, qos);
            if (bytesHistoricalStringPreference == null) {
                return null;
            }
            map = parseBytesMap(new JSONArray(bytesHistoricalStringPreference));
        } catch (JSONException e) {
            ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error in loadTransceivedBytesData: " + e.getMessage());
        } catch (Exception e2) {
            ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error in loadTransceivedBytesData: " + e2.getMessage());
        }
        return map;
    }

    /**
     * Retrieves the history of TP values for a given set of prescribed
     * parameters.
     */
    public static List<QosSample> getQosHistory(int radioType, int qosState) {
        // Stays null when there is no history or loading fails, so callers get null rather than an
        // empty list.
        ArrayList<QosSample> qosHistory = null;

        int qosId = 0;
        final List<QosSample> rawTpHistory;
        try {
            qosId = mapQosState(radioType, qosState);
            rawTpHistory = loadTpHistory(SdkState.context, qosId);

            if (rawTpHistory != null && rawTpHistory.size() > 0) {
                qosHistory = new ArrayList<QosSample>();

                final int qosNumberCap = SdkState.getConfig().dataSamplingLimit;
                int startIndex = 0;
                if (rawTpHistory.size() == 1) {
                    qosHistory.add(normalize(rawTpHistory.get(0)));
                } else {
                    // Only the last cap entries are kept, e.g. 12 stored with cap 10 starts at
                    // index 2. A single stored entry is always kept, while two or more with a cap
                    // of 0 give an empty list.
                    if (rawTpHistory.size() > qosNumberCap) {
                        startIndex = rawTpHistory.size() - qosNumberCap;
                    }

                    for (int index = startIndex; index < rawTpHistory.size(); index++) {
                        qosHistory.add(normalize(rawTpHistory.get(index)));
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error fetching TP historical records for Qos " + e.getMessage());
        }

        return qosHistory;
    }

    /**
     * For each id, entries stamped before purgeBefore are removed from a copy, which replaces the
     * map value. Each id's stored array is then overwritten with the result.
     */
    public static void purgeBytesHistory(long purgeBefore, Map<Integer, Map<Long, Long>> map) {
        Map<Long, Long> datesByBytes = null;
        for (Integer id : map.keySet()) {
            if (map.get(id) != null) {
                datesByBytes = new HashMap<Long, Long>(map.get(id));

                for (Long timeStamp : map.get(id).keySet()) {
                    if (timeStamp.longValue() < purgeBefore) {
                        datesByBytes.remove(timeStamp);
                    }
                }
            }
            map.put(id, datesByBytes);
        }
        // Nothing is written when no context is set, though the map passed in is still pruned.
        if (SdkState.context != null) {
            try {
                SharedPreferences.Editor editor = SdkState.context.getSharedPreferences("TUBytesHistoricalsV2", 0).edit();
                for (Integer id : map.keySet()) {
                    JSONArray array = bytesMapToJson(map.get(id));
                    editor.putString(String.valueOf(id), array.toString());
                }
                editor.commit();
            } catch (JSONException e2) {
                ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error in setBytesHistoricalsStringPreference: " + e2.getMessage());
            } catch (Exception e22) {
                ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error in setBytesHistoricalsStringPreference: " + e22.getMessage());
            }
        }
    }

    /**
     * Each list is reversed so the last stored sample comes first, then cut to three times the
     * sample cap (cap 10 keeps 30). It is then trimmed from its end while entries fall before
     * purgeBefore, and the first entry on or after the cutoff stops the scan.
     */
    public static void purgeTpHistory(long purgeBefore, Map<Integer, List<QosSample>> map) {
        int addFactor = SdkState.getConfig().dataSamplingLimit;
        int addLimit = addFactor * 3;
        for (Integer qosId : map.keySet()) {
            if (map.get(qosId) != null) {
                List<QosSample> list = (List) map.get(qosId);
                if (list != null) {
                    Collections.reverse(list);
                    if (list.size() > addLimit) {
                        list = list.subList(0, addLimit);
                    }
                    for (int i = list.size() - 1; i >= 0; i--) {
                        // timeStamp is treated as seconds and multiplied by 1000 before its day
                        // start is compared.
                        if (TUUtilityFunctions.utcDayStart(((QosSample) list.get(i)).timeStamp * 1000) < purgeBefore) {
                            list.remove(i);
                        } else {
                            break;
                        }
                    }
                    // Reversing again restores the stored order before the list is written back.
                    Collections.reverse(list);
                    map.put(qosId, list);
                }
            }
        }
        // Requires SdkState.context to be set, as it is used here without a check.
        SharedPreferences.Editor editor = SdkState.context.getSharedPreferences("TUTPHistoricalsV2", 0).edit();
        for (Integer qosId : map.keySet()) {
            try {
                JSONArray jSONArray = tpListToJson((List) map.get(qosId));
                editor.putString(String.valueOf(qosId), jSONArray.toString());
            } catch (JSONException e3) {
                ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error in setTPHistoricalStringPreference: " + e3.getMessage());
            } catch (Exception e32) {
                ErrorLogger.logWarning("TTQOSThrottlingDetectionSummary", "Error in setTPHistoricalStringPreference: " + e32.getMessage());
            }
        }
        editor.commit();
    }

    /**
     * Rounds to the nearest multiple of the step with halves going up: value 125 with step 50
     * gives round(2.5) = 3, so 150; a step of 0 returns the value unchanged.
     */
    public static long roundToStep(long value, long granularityInSeconds) {
        if (granularityInSeconds == 0) {
            return value;
        }
        double originalValue = Double.valueOf((double) value).doubleValue() / (double) granularityInSeconds;
        double roundedTarget = (double) granularityInSeconds;
        Double.isNaN(roundedTarget);
        return ((long) Math.round(originalValue)) * granularityInSeconds;
    }

}
