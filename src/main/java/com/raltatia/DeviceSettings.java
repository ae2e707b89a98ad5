package com.raltatia;

import android.content.Context;

import java.util.ArrayList;

/**
 * Device-level data settings, kept in the ConfigStore2 preferences under
 * "TNAT_SDK_DeviceConfiguration.<getter>()".
 */
public final class DeviceSettings {
    public static DeviceSettings instance;
    public final Context context;

    public DeviceSettings(Context context) {
        this.context = context;
    }

    public static DeviceSettings getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSettings(context);
        }
        return instance;
    }

    public long getMaxTransceivedBytes() {
        return ConfigStore2.getLongWithDefault(context, "TNAT_SDK_DeviceConfiguration.getMaxTransceivedBytes()", 0L);
    }

    public long getMaxCellularBytes() {
        return ConfigStore2.getLongWithDefault(context, "TNAT_SDK_DeviceConfiguration.getMaxCellularBytes()", 0L);
    }

    public long getMaxWifiBytes() {
        return ConfigStore2.getLongWithDefault(context, "TNAT_SDK_DeviceConfiguration.getMaxWifiBytes()", 0L);
    }

    public long getMaxMobileBytes() {
        return ConfigStore2.getLongWithDefault(context, "TNAT_SDK_DeviceConfiguration.getMaxMobileBytes()", 0L);
    }

    public String getDataPlanKey() {
        return ConfigStore2.getString2(context, "TNAT_SDK_DeviceConfiguration.getDataPlanKey()", "");
    }

    public boolean isSamplePersistenceEnabled() {
        return ConfigStore2.getBooleanWithDefault(context, "TNAT_SDK_DeviceConfiguration.isSamplePersistenceEnabled()", false);
    }

    public boolean isTimestampRoundingEnabled() {
        return ConfigStore2.getBooleanWithDefault(context, "TNAT_SDK_DeviceConfiguration.isTimestampRoundingEnabled()", false);
    }

    public int getTimestampRoundSeconds() {
        return ConfigStore2.getIntWithDefault(context, "TNAT_SDK_DeviceConfiguration.getTimestampRoundSeconds()", 0);
    }

    public int getDownloadRoundKbps() {
        return ConfigStore2.getIntWithDefault(context, "TNAT_SDK_DeviceConfiguration.getDownloadRoundKbps()", 0);
    }

    public boolean isTransceivedRoundBytes() {
        return ConfigStore2.getBooleanWithDefault(context, "TNAT_SDK_DeviceConfiguration.isTransceivedRoundBytes()", false);
    }

    public boolean isDisplayUpdateEnabled() {
        return ConfigStore2.getBooleanWithDefault(context, "TNAT_SDK_DeviceConfiguration.isDisplayUpdateEnabled()", false);
    }

    public ArrayList<Double[]> getDownloadThroughputSamples() {
        return ConfigStore2.getLocationFilter(context, "TNAT_SDK_DeviceConfiguration.getDownloadThroughputSamples()", new ArrayList<Double[]>());
    }

    public ArrayList<Double[]> getUploadThroughputSamples() {
        return ConfigStore2.getLocationFilter(context, "TNAT_SDK_DeviceConfiguration.getUploadThroughputSamples()", new ArrayList<Double[]>());
    }

    public String getInstallationId() {
        return ConfigStore2.getString2(context, "TNAT_SDK_DeviceConfiguration.getInstallationId()", "");
    }

    public boolean isCompressionEnabled() {
        return ConfigStore2.getBooleanWithDefault(context, "TNAT_SDK_DeviceConfiguration.isCompressionEnabled()", false);
    }

    public long getSampleIntervalMs() {
        return ConfigStore2.getLongWithDefault(context, "TNAT_SDK_DeviceConfiguration.getSampleIntervalMs()", 0L);
    }

    public int getQosTestCount() {
        return ConfigStore2.getIntWithDefault(context, "TNAT_SDK_DeviceConfiguration.getQosTestCount()", 0);
    }

    public int getQosTestCountSecondary() {
        return ConfigStore2.getIntWithDefault(context, "TNAT_SDK_DeviceConfiguration.getQosTestCountSecondary()", 0);
    }

    public int getQosResponseTimeout() {
        return ConfigStore2.getIntWithDefault(context, "TNAT_SDK_DeviceConfiguration.getQosResponseTimeout()", 0);
    }

    public boolean isQosSamplesEnabled() {
        return ConfigStore2.getBooleanWithDefault(context, "TNAT_SDK_DeviceConfiguration.isQosSamplesEnabled()", false);
    }

    public boolean isQosWifiEnabled() {
        return ConfigStore2.getBooleanWithDefault(context, "TNAT_SDK_DeviceConfiguration.isQosWifiEnabled()", false);
    }

    public long getLastQosTimestamp() {
        return ConfigStore2.getLongWithDefault(context, "TNAT_SDK_DeviceConfiguration.getLastQosTimestamp()", 0L);
    }
}
