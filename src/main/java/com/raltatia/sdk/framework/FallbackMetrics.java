package com.raltatia.sdk.framework;

/**
 * The last light reading and when it came, for QoS rows written before the sensor answers;
 * negative while there is none.
 */
public final class FallbackMetrics {
    public static double getMetric() {
        return LightSensorManager.getLightReading();
    }

    public static long getMetricTime() {
        return LightSensorManager.readingTime;
    }
}
