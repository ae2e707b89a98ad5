package com.raltatia;

import com.raltatia.sdk.framework.SdkState;

/**
 * Settings of the location-triggered QoS tests, kept in ConfigStore2 under
 * "TNAT_SDK_QoSTestConfiguration.<getter>()".
 */
public final class QosSettings {

    public static int getForegroundLocationServerResponseTestDelta() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getForegroundLocationServerResponseTestDelta()", 0);
    }

    public static void setForegroundLocationServerResponseTestDelta(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getForegroundLocationServerResponseTestDelta()", value);
    }

    public static int getForegroundLocationTestTimeDelta() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getForegroundLocationTestTimeDelta()", 0);
    }

    public static void setForegroundLocationTestTimeDelta(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getForegroundLocationTestTimeDelta()", value);
    }

    public static int getForegroundLocationThroughputTestDelta() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getForegroundLocationThroughputTestDelta()", 0);
    }

    public static void setForegroundLocationThroughputTestDelta(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getForegroundLocationThroughputTestDelta()", value);
    }

    public static int getLocationBackgroundUpdateTime() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationBackgroundUpdateTime()", 900);
    }

    public static void setLocationBackgroundUpdateTime(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationBackgroundUpdateTime()", value);
    }

    public static int getLocationPassiveUpdateTime() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationPassiveUpdateTime()", 10);
    }

    public static void setLocationPassiveUpdateTime(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationPassiveUpdateTime()", value);
    }

    public static RequestPriority getLocationRequestType() {
        return RequestPriority.fromPriority(ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationRequestType()",
                Constants.DEFAULT_LOCATION_REQUEST_TYPE.getPriority()));
    }

    public static void setLocationRequestType(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationRequestType()", value);
    }

    public static int getLocationServerResponseTestDelta() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationServerResponseTestDelta()", 1);
    }

    public static void setLocationServerResponseTestDelta(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationServerResponseTestDelta()", value);
    }

    public static int getLocationTestTimeDelta() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationTestTimeDelta()", 0);
    }

    public static void setLocationTestTimeDelta(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationTestTimeDelta()", value);
    }

    public static int getLocationThroughputTestDelta() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationThroughputTestDelta()", 1);
    }

    public static void setLocationThroughputTestDelta(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationThroughputTestDelta()", value);
    }

    public static int getLocationUpdateDistance() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationUpdateDistance()", 30);
    }

    public static void setLocationUpdateDistance(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationUpdateDistance()", value);
    }

    public static int getLocationUpdateTime() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationUpdateTime()", 20);
    }

    public static void setLocationUpdateTime(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getLocationUpdateTime()", value);
    }

    public static int getMinimumHailLocationAccuracy() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getMinimumHailLocationAccuracy()", 0);
    }

    public static void setMinimumHailLocationAccuracy(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getMinimumHailLocationAccuracy()", value);
    }

    public static int getMinimumHailLocationAge() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getMinimumHailLocationAge()", 0);
    }

    public static void setMinimumHailLocationAge(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getMinimumHailLocationAge()", value);
    }

    public static int getMinimumLocationAccuracy() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getMinimumLocationAccuracy()", 0);
    }

    public static void setMinimumLocationAccuracy(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getMinimumLocationAccuracy()", value);
    }

    public static int getMinimumLocationAge() {
        return ConfigStore2.getIntWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getMinimumLocationAge()", 0);
    }

    public static void setMinimumLocationAge(int value) {
        ConfigStore2.putInt(SdkState.context, "TNAT_SDK_QoSTestConfiguration.getMinimumLocationAge()", value);
    }

    public static boolean runsTestsOnPassiveLocationUpdate() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.runsTestsOnPassiveLocationUpdate()", false);
    }

    public static void setRunTestsOnPassiveLocationUpdate(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_QoSTestConfiguration.runsTestsOnPassiveLocationUpdate()", value);
    }

    public static boolean usesLocationAvailabilityFlag() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.usesLocationAvailabilityFlag()", false);
    }

    public static void setUseLocationAvailabilityFlag(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_QoSTestConfiguration.usesLocationAvailabilityFlag()", value);
    }

    public static boolean usesLocationAvailabilityFlagHail() {
        return ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_QoSTestConfiguration.usesLocationAvailabilityFlagHail()", false);
    }

    public static void setUseLocationAvailabilityFlagHail(boolean value) {
        ConfigStore2.putBoolean(SdkState.context, "TNAT_SDK_QoSTestConfiguration.usesLocationAvailabilityFlagHail()", value);
    }
}
