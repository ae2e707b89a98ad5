/*
 * Packs one device snapshot into a ContentValues row keyed by short column codes. The caller
 * supplies identifiers, connectivity flags and a long run of TD values. The build's manufacturer,
 * model and API level are read here from android.os.Build, and the SDK version and two fixed
 * numbers are filled in without any argument. Keys and parameter names don't always match, so the
 * put calls are the only place to see which key each argument lands under.
 */
package com.raltatia;

import android.content.ContentValues;
import android.os.Build;

import com.raltatia.sdk.framework.AnalyticsSDK;

public final class DeviceRecord {
    public static final String deviceType = "Device";


    /** Builds the row of the device table; each argument is stored under the column named after it. */
    public static ContentValues buildContentValues(
            String deviceUniqueId,
            String isNetworkConnected,
            long isEnableWifi,
            long T1,
            String ssid,
            long isDataConnected,
            long dataNetworkType,
            String dataServiceState,
            String dataMobileConnectivityState,
            String td16,
            String td17,
            String td18,
            String td19,
            String td20,
            int td21,
            String td22,
            int td23,
            String td24,
            long td25,
            String td26,
            String td27,
            String td28,
            int td29,
            int td30,
            int td31,
            String td32,
            int td33,
            String td34,
            String td35,
            String td36,
            int td38,
            String td39,
            String td40,
            String td41,
            String td42,
            int td43,
            int td44,
            String td45,
            String td46,
            String td47,
            String td48,
            String td49,
            String td50,
            int td51,
            int td52,
            String deviceRules
    ) {
        // Read at call time, so every row carries the running device's values rather than anything
        // the caller passes.
        String lntrManufacturer = Build.MANUFACTURER;
        String lntrModel = Build.MODEL;
        int sdkInt = Build.VERSION.SDK_INT;
        ContentValues deviceValues = new ContentValues();
        deviceValues.put("UID", deviceUniqueId);
        deviceValues.put("D0", lntrManufacturer);
        deviceValues.put("D1", lntrModel);
        deviceValues.put("D3", isNetworkConnected);
        // T7 and T8 take the SDK version and a fixed 17; neither has a parameter.
        deviceValues.put("T7", AnalyticsSDK.VERSION);
        deviceValues.put("T8", 17);
        // Each value keeps its Java type through the matching put overload, so long arguments are
        // stored as Long and int arguments as Integer.
        deviceValues.put("T9", isEnableWifi);
        // The parameter T1 is stored under CD, not under a T key.
        deviceValues.put("CD", T1);
        deviceValues.put("TD10", ssid);
        deviceValues.put("TD11", isDataConnected);
        deviceValues.put("TD12", dataNetworkType);
        deviceValues.put("TD13", dataServiceState);
        deviceValues.put("TD14", dataMobileConnectivityState);
        deviceValues.put("TD16", td16);
        deviceValues.put("TD17", td17);
        deviceValues.put("TD18", td18);
        deviceValues.put("TD19", td19);
        deviceValues.put("TD20", td20);
        deviceValues.put("TD21", td21);
        deviceValues.put("TD22", td22);
        deviceValues.put("TD23", td23);
        deviceValues.put("TD24", td24);
        deviceValues.put("TD25", td25);
        deviceValues.put("TD26", td26);
        deviceValues.put("TD27", td27);
        deviceValues.put("TD28", td28);
        deviceValues.put("TD29", td29);
        deviceValues.put("TD30", td30);
        deviceValues.put("TD31", td31);
        deviceValues.put("TD32", td32);
        deviceValues.put("TD33", td33);
        deviceValues.put("TD34", td34);
        deviceValues.put("TD35", td35);
        deviceValues.put("TD36", td36);
        // TD37 is always the fixed 1 and has no parameter.
        deviceValues.put("TD37", 1);
        deviceValues.put("TD38", td38);
        deviceValues.put("TD39", td39);
        deviceValues.put("TD40", td40);
        deviceValues.put("TD41", td41);
        deviceValues.put("TD42", td42);
        deviceValues.put("TD43", td43);
        deviceValues.put("TD44", td44);
        deviceValues.put("TD45", td45);
        deviceValues.put("TD46", td46);
        deviceValues.put("TD47", td47);
        deviceValues.put("TD48", td48);
        deviceValues.put("TD49", td49);
        deviceValues.put("TD50", td50);
        deviceValues.put("TD51", td51);
        deviceValues.put("TD52", td52);
        // TD53 gets the Android API level read above, and TD54 the rules string, which is the last
        // key put.
        deviceValues.put("TD53", sdkInt);
        deviceValues.put("TD54", deviceRules);
        return deviceValues;
    }
}
