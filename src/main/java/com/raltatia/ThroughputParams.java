package com.raltatia;

import com.raltatia.sdk.framework.SdkState;

/**
 * Stores the throughput and server-response test parameters under the keys the default test
 * config is built from.
 */
public final class ThroughputParams {
    public static void setNumberOfServerResponseTestPackets(int value) {
        ConfigStore2.putInt(SdkState.context, "TTQoSSDK.getNumberOfServerResponseTestPackets()", value);
    }

    public static void setServerResponseTestPacketSize(int value) {
        ConfigStore2.putInt(SdkState.context, "TTQoSSDK.getServerResponseTestPacketSize()", value);
    }

    public static void setServerResponseTestTimeout(int value) {
        ConfigStore2.putInt(SdkState.context, "TTQoSSDK.getServerResponseTestTimeOut()", value);
    }

    public static void setServerResponseTestPacketDelay(int value) {
        ConfigStore2.putInt(SdkState.context, "TTQoSSDK.getServerResponseTestDelayBetweenPackets()", value);
    }

    public static void setThroughputTestDownloadTimeout(int value) {
        ConfigStore2.putInt(SdkState.context, "TTQoSSDK.getThroughputTestDownloadTimeOut()", value);
    }

    public static void setThroughputTestUploadTimeout(int value) {
        ConfigStore2.putInt(SdkState.context, "TTQoSSDK.getThroughputTestUploadTimeOut()", value);
    }

    public static void setThroughputTestSize(TestType size) {
        ConfigStore2.putInt(SdkState.context, "TTQoSSDK.getThroughputTestSize()", size.getValue());
    }
}
