package app.measure;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.obrazo.sdk.networking.beans.request.BaseMetric;
import com.obrazo.sdk.utils.TrackingHelper;

/**
 * Base of every measurement and uploader. The manager sets the fields before each run.
 */
public class Measurement {

    public boolean isForeground;
    public boolean triggerFlag;
    public boolean secondaryTriggerFlag;
    public boolean primaryTriggerFlag;
    public int stateSource;
    public boolean stateFlag;
    public String stateDetail;

    public void measure(Context context) {
    }

    public void upload(Context context) {
    }

    /**
     * Sets the time of the measurement and the last known location.
     */
    public static void fillMetric(Context context, BaseMetric metric) {
        metric.dateTimeOfMeasurement(String.valueOf(System.currentTimeMillis() / 1000L));
        Location location = TrackingHelper.getInstance().getLastLocation();
        if (location == null) return;
        metric.latitude(location.getLatitude());
        metric.longitude(location.getLongitude());
        metric.gpsAccuracy(location.getAccuracy());
        metric.altitude(location.getAltitude());
        metric.locationSpeed(location.getSpeed());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            metric.locationSpeedAccuracy(location.getSpeedAccuracyMetersPerSecond());
        }
        metric.locationAge((int) ((System.currentTimeMillis() - location.getTime()) / 1000L));
    }

    /**
     * Fills and stores the metric, then reports completion.
     */
    protected void startMeasurement(Context context, BaseMetric metric, Runnable onFinished) {
        fillMetric(context, metric);
        metric.save();
        onFinished.run();
    }
}
