package com.raltatia;

import android.content.Context;

import com.raltatia.sdk.framework.AnalyticsSDK;

import java.io.File;

/**
 * What a logger session writes and where it sends it: the log and device-info files under the
 * app's files directory and the upload address, the setting uploadUrl (system property
 * raltatia.logs.url).
 */
public final class ClientConfig {
    public static String uploadUrl = System.getProperty("raltatia.logs.url", "http://127.0.0.1:8089/logs");

    public final Context context;
    public final String clientKey;
    public final String deploymentKey;
    public final String sdkVersion;
    public final String dbVersion;
    public final String gpsVersion;
    public final String uploadEndpoint;
    public final File logDirectory;
    public final File logFile;
    public final File deviceInfoFile;

    public ClientConfig(Context context, String clientKey, String dbVersion, String gpsVersion) {
        this.context = context;
        this.clientKey = clientKey;
        this.deploymentKey = clientKey;
        this.sdkVersion = AnalyticsSDK.VERSION;
        this.dbVersion = dbVersion;
        this.gpsVersion = gpsVersion;
        this.uploadEndpoint = uploadUrl;
        this.logDirectory = new File(context.getFilesDir(), "TULogs");
        this.logFile = new File(logDirectory, "tlog_" + clientKey);
        this.deviceInfoFile = new File(logDirectory, "tdevice_" + clientKey);
    }
}
