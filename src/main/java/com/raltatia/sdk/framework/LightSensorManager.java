package com.raltatia.sdk.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The ambient light reading passive tests store. Negative until the sensor has answered; -32768
 * when the device has no light sensor.
 */
public final class LightSensorManager {
    public static volatile float lightReading = -1;
    public static volatile int accuracy = -32768;
    public static volatile long readingTime;
    public static volatile ReadingListener listener;

    public interface ReadingListener {
        void onReading(float reading, int accuracy);
    }

    public static float getLightReading() {
        return lightReading;
    }

    public static int getAccuracy() {
        return accuracy;
    }

    /**
     * Takes one reading; the listener set at that time receives it.
     */
    public static void start(Context context) {
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (sensor == null) {
            lightReading = -32768;
            return;
        }
        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                sensorManager.unregisterListener(this);
                lightReading = event.values[0];
                readingTime = System.currentTimeMillis();
                accuracy = event.accuracy;
                ReadingListener readingListener = listener;
                if (readingListener != null) {
                    readingListener.onReading(lightReading, accuracy);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
}
