package com.raltatia;

import android.content.Context;
import android.os.Build;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import com.raltatia.sdk.framework.AnalyticsSDK;
import com.raltatia.sdk.framework.SdkState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one connection-details report, Wi-Fi or cell, and posts it as JSON when run. The network
 * and location fields are filled by the caller or the constructor before run is called.
 */
public final class ConnDetailsReporter implements Runnable
{
    private static final String SAVED_CDR_REPORT_TIME_WIFI = "sharedPreferencesLastWiFiReportTime",
            SAVED_CDR_REPORT_TIME_CELL = "sharedPreferencesLastCellReportTime",
            SAVED_DAILY_CHECKIN_REPORT_TIME = "sharedPreferencesLastDailyCheckinTime";

    public String bssid;
    public String ssid;
    public int age;

    public String mcc;
    public String mnc;
    public long cellId;
    public int lac;
    public int technology;
    public final String simMcc;
    public final String simMnc;
    public final String simProvider;

    public double latitude;
    public double longitude;
    public double altitude;
    public double horizontalAccuracy;
    public double verticalAccuracy;
    public static long lastWifiReportTime = 0L;
    public static long lastCellReportTime = 0L;

    public final Context context;
    public String deploymentKey = null;
    public String sdkVersion = null;
    public final String manufacturer;
    public final String model;
    public final int batteryState;

    /**
     * "-32768" is a sentinel that isDefaultValue treats as unset, so an unset provider is still
     * sent as this string.
     */
    public String provider = "-32768";
    public String userId = null;
    public final boolean isWifi;
    public final boolean includeAppConfig;
    public Boolean shouldReport = Boolean.TRUE;

    public ConnDetailsReporter(Context context, boolean isWifi, boolean includeAppConfig, long reportTime)
    {
        // -16384 marks location fields as unknown; they keep this value unless CellSystemInfo
        // reports location as available or permitted.
        latitude = -16384;
        longitude = -16384;
        horizontalAccuracy = -16384;
        verticalAccuracy = -16384;
        altitude = -16384;
        age = -16384;

        this.isWifi = isWifi;
        this.includeAppConfig = includeAppConfig;
        deploymentKey = PreferenceStore.getDeploymentKey(context);
        userId = UserIdProvider.getUserUid(context);
        sdkVersion = AnalyticsSDK.VERSION;
        batteryState = DeviceMetrics.getBatteryStatus(context).getInt("BATTERY_STATE", BatteryState.TUDeviceBatteryStateUnknown.getValue());
        simProvider = PreferenceStore.getSdkComponent(context).getOperatorNameSafe();
        simMcc = PreferenceStore.getSdkComponent(context).getMcc();
        simMnc = PreferenceStore.getSdkComponent(context).getMnc();
        DeviceInfo2.readBuildModel();
        model = Build.MODEL;
        DeviceInfo2.readManufacturer();
        manufacturer = Build.MANUFACTURER;

        // A missing or sentinel deployment key or user id clears shouldReport and skips saving the
        // report time. run does not check shouldReport, so callers must check it themselves.
        if (isDefaultValue(deploymentKey) || isDefaultValue(userId)) {
            shouldReport = false;

        } else {
            // The report time is saved when the object is built, not when a post succeeds, so a
            // failed post still counts as a report for throttling.
            saveReportTime(context, isWifi, reportTime);
        }

        if (CellSystemInfo.isLocationAvailable() || CellSystemInfo.isLocationPermitted()) {
            latitude = CellSystemInfo.getLatitude();
            longitude = CellSystemInfo.getLongitude();
            horizontalAccuracy = CellSystemInfo.getHorizontalAccuracy();
            verticalAccuracy = CellSystemInfo.getVerticalAccuracy();
            altitude = CellSystemInfo.getAltitude();
            age = (int) CellSystemInfo.getLocationAge();
        }
        // context is assigned last; run returns at once while it is null.
        this.context = context;
    }

    /**
     * Treats null, the empty string and both sentinels ("-32768", "-16384") as having no real
     * value.
     */
    public static boolean isDefaultValue(String value) {
        return value == null || value.equals("") || value.equals("-32768") || value.equals("-16384");
    }

    /**
     * Saves the time in the static cache and in preferences, so later getReportTime calls skip the
     * read until the process restarts.
     */
    public static void saveReportTime(Context context, boolean isWifi, long reportTime) {
        if(isWifi) {
            lastWifiReportTime = reportTime;
            PreferenceStore.putPrefLong(context, SAVED_CDR_REPORT_TIME_WIFI, reportTime);
        } else  {
            lastCellReportTime = reportTime;
            PreferenceStore.putPrefLong(context, SAVED_CDR_REPORT_TIME_CELL, reportTime);
        }
    }

    /**
     * A cached value of 0 means not loaded yet, so a stored time of 0 makes every call read
     * preferences again.
     */
    public static long getReportTime(Context context, boolean isWifi)
    {
        if (isWifi) {
            if (lastWifiReportTime == 0L) {
                lastWifiReportTime = PreferenceStore.getPrefLong(context, SAVED_CDR_REPORT_TIME_WIFI);
            }
            return lastWifiReportTime;
        } else {
            if (lastCellReportTime == 0L) {
                lastCellReportTime = PreferenceStore.getPrefLong(context, SAVED_CDR_REPORT_TIME_CELL);
            }
            return lastCellReportTime;
        }
    }

    /**
     * Due when more than 86400000 ms (24 h) have passed since the last successful check-in.
     * Exactly 24 h is not due yet. With no saved time, the result depends on what
     * PreferenceStore.getLong returns for a missing key.
     */
    public final boolean isDailyCheckinDue(long date) {
        long l = PreferenceStore.getPrefLong(SdkState.context, SAVED_DAILY_CHECKIN_REPORT_TIME);
        // One day in milliseconds
        return date - l > 86400000L;
    }

    /**
     * Adds the stored "app_config0" string as "stringParam" and returns true only when all four
     * conditions hold and the string exists. In some other cases it triggers an app-config update
     * instead. It returns false otherwise, including when reading preferences fails.
     */
    public static boolean putAppConfigParam(Context context, boolean includeAppConfig, boolean ignoreOnWifi, JSONObject input) throws Exception
    {
        if (includeAppConfig && ignoreOnWifi && TUUtilityFunctions.parseBoolean(SdkState.getConfig().readAppConfig, false) && CellSystemInfo.isLocationPermitted())
        {
            String string = null;
            try {
                string = context.getSharedPreferences(PreferenceStore.getMultiSdkPrefsFileName(context), 0).getString("app_config0", null);
            } catch (Exception e) {
                int low = LogLevel.WARNING.low;
                ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("Get String Parameter failed:"), low, "TUDeviceInfo", e);
            }
            if (string != null) {
                input.put("stringParam", string);
                return true;
            }

        } else if (!includeAppConfig || (CellSystemInfo.isLocationPermitted() && ignoreOnWifi))  {
            DeviceInfo2.AppConfigUpdater.update(context);
        }

        return false;
    }

    public final void saveDailyCheckinTime(long time) {
        PreferenceStore.putPrefLong(SdkState.context, SAVED_DAILY_CHECKIN_REPORT_TIME, time);
    }

    @Override
    public void run()
    {
        if (this.context == null) {
            return;
        }
        if (ConfigStore2.getBoolean2(context, "tut_Kill_Switch_Activated")) {
            return;
        }

        // The timestamp is taken before the short sleep, so it marks the moment the report was
        // requested.
        long currentTime = System.currentTimeMillis();

        try {
            // An interrupt only cuts the 100 ms pause short; the report is still sent.
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        DataOutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // Locale.ENGLISH keeps the %d API level in ASCII digits on any device locale. Example
            // result: <connDetailsUrl>v3/cell?os=android&...&apiVersion=33.
            URLConnection connectionUrl = new URL(String.format(Locale.ENGLISH, "%s%s%s?os=%s&osVersion=%s&sdkVersion=%s&apiVersion=%d",
                SdkState.getConfig().connDetailsUrl, "v3", isWifi ? "/wifi" : "/cell", "android", android.os.Build.VERSION.RELEASE, AnalyticsSDK.VERSION, android.os.Build.VERSION.SDK_INT)).openConnection();

            if (connectionUrl instanceof HttpsURLConnection) {
                // null key and trust managers make init use the platform defaults.
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, new SecureRandom());
                ((HttpsURLConnection) connectionUrl).setSSLSocketFactory(sslContext.getSocketFactory());
                connection = (HttpsURLConnection) connectionUrl;
            } else {
                connection = (HttpURLConnection) connectionUrl;
            }

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Authorization", "AUTHORIZATION_TOKEN_PLACEHOLDER");
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            // Getting the output stream opens the connection, so every request property must be
            // set before this line.
            output = new DataOutputStream(connection.getOutputStream());

            JSONObject json = new JSONObject();
            json.put("version", "3.5");
            json.put("timestamp", currentTime);
            json.put("deploymentKey", deploymentKey);
            json.put("sdkVersion", sdkVersion);
            json.put("model", model);
            json.put("manufacturer", manufacturer);
            json.put("batteryState", batteryState);

            // Checked against the current time; the check-in time is saved only after a 200
            // response, so a failed post leaves it due.
            if (isDailyCheckinDue(currentTime)) {
                json.put("dailyCheckIn", true);
            }

            json.put("simProvider", simProvider);
            json.put("simMcc", simMcc);
            json.put("simMnc", simMnc);
            JSONObject location = new JSONObject();
            location.put("latitude", latitude);
            location.put("longitude", longitude);
            location.put("horizontalAccuracy", horizontalAccuracy);
            location.put("verticalAccuracy", verticalAccuracy);
            location.put("altitude", altitude);
            location.put("age", age);
            json.put("location", location);
            json.put("userAgent", DeviceInfo2.getUserAgent());
            JSONObject idJson = new JSONObject();
            idJson.put(HexUtils.decode("dHV0ZWxh"), userId);
            // The return value is ignored; idJson may or may not gain "stringParam".
            putAppConfigParam(context, includeAppConfig, SdkState.getConfig().sendAppConfig, idJson);
            json.put("id", idJson);
            if (isWifi) {
                json.put("bssid", bssid);
                json.put("ssid", ssid);
            } else {
                json.put("mcc", mcc);
                json.put("mnc", mnc);
                json.put("lac", lac);
                json.put("cid", cellId);
                json.put("technology", technology);
                json.put("provider", provider);
            }

            output.writeBytes(json.toString());
            output.flush();
            // Any status other than 200, including other 2xx codes, is logged as a failure, and
            // the check-in time is left as it was.
            int response = connection.getResponseCode();
            if(response != 200) {
                SessionRegistry.logError(LogLevel.WARNING.low, "TUConnDetailsReporter","Unable to report cdr, response code: " + response, null);
            } else {
                saveDailyCheckinTime(currentTime);
                connection.getInputStream().close();
            }

        } catch (NoSuchAlgorithmException nsae) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUConnDetailsReporter","NoSuchAlgorithmException: " + nsae.getMessage(), nsae);

        } catch (KeyManagementException kme) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUConnDetailsReporter","KeyManagementException: " + kme.getMessage(), kme);

        } catch (JSONException je) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUConnDetailsReporter","JSONException: " + je.getMessage(), je);

        } catch (ProtocolException pe) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUConnDetailsReporter","ProtocolException: " + pe.getMessage(), pe);

        } catch (MalformedURLException mue) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUConnDetailsReporter","MalformedURLException: " + mue.getMessage(), mue);

        } catch (IOException ioe) {
            // IO failures, which are common when the network is unreachable, are logged at a lower
            // severity than the other errors.
            SessionRegistry.logError(LogLevel.INFO.high, "TUConnDetailsReporter","IOException: " + ioe.getMessage(), ioe);

        } catch (OutOfMemoryError oome) {
            // The error object itself is not passed to the logger.
            SessionRegistry.logError(LogLevel.WARNING.low, "TUConnDetailsReporter","Out of memory.: " + oome.getMessage(), (Exception) null);

        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUConnDetailsReporter","Unable to report cdr, response code2: " + e.getMessage(), e);
        } finally {
            // disconnect runs before output.close(), and a failure in either is only logged.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                SessionRegistry.logError(LogLevel.WARNING.low, "TUConnDetailsReporter", e.getMessage(), e);
            }
        }
    }
}
