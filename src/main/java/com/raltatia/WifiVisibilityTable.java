/*
 * Describes the WifiVisibility table. A Wi-Fi scan row is packed into ContentValues keyed by
 * column name, and WifiTag renders small [code,count,label] items for text lists.
 */
package com.raltatia;

import android.content.ContentValues;

import java.util.Locale;

public final class WifiVisibilityTable {
    public static final String TABLE_NAME;


    public static final class WifiTag {
        public int code;
        public int count;
        public String label;

        public WifiTag(int code, int count, String label) {
            this.code = code;
            this.count = count;
            // Labels containing list delimiters are replaced by the sentinel value
            if (label != null && !label.matches(".*[\\[,\\]].*")) {
                this.label = label;
            } else {
                this.label = "-32768";
            }
        }

        @Override
        public String toString() {
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale; e.g. code 3, count
            // 12 and label ab give [3,12,ab].
            return String.format(Locale.ENGLISH, "[%d,%d,%s]", this.code, this.count, this.label);
        }
    }

    static {
        String lastFailedTable = DatabaseTables.lastFailedTable;
        TABLE_NAME = "WifiVisibility";
    }

    /**
     * Column names are fixed. TWV1 to TWV5 take connectionId, locationMode, channelWidth,
     * wifiStandard and informationElements in that order, so swapping same-typed arguments puts
     * values in the wrong columns without any error.
     */
    public static ContentValues buildWifiValues(long timestamp, String bssid, String ssid, int rssi, int frequency, String location, String capabilities, int connectionId, int locationMode, int channelWidth, int wifiStandard, String informationElements) {
        ContentValues values = new ContentValues();
        values.put("TIMESTAMP", Long.valueOf(timestamp));
        values.put("BSSID", bssid);
        values.put("SSID", ssid);
        values.put("RSSI", Integer.valueOf(rssi));
        values.put("FREQUENCY", Integer.valueOf(frequency));
        values.put("LOCATION", location);
        values.put("CAPABILITIES", capabilities);
        values.put("TWV1", Integer.valueOf(connectionId));
        values.put("TWV2", Integer.valueOf(locationMode));
        values.put("TWV3", Integer.valueOf(channelWidth));
        values.put("TWV4", Integer.valueOf(wifiStandard));
        values.put("TWV5", informationElements);
        return values;
    }
}
