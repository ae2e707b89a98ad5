package com.obrazo.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.util.Collections;

/**
 * Holds the telephony service and the last location fix for the measurements.
 */
public class TrackingHelper {

    private static volatile TrackingHelper instance;

    volatile TelephonyManager telephonyManager;
    private volatile Location lastLocation;
    /**
     * Whether location was permitted at the last location request; measurements need it.
     */
    private volatile boolean measurementAllowed;

    public static TrackingHelper getInstance() {
        if (instance == null) {
            synchronized (TrackingHelper.class) {
                if (instance == null) {
                    instance = new TrackingHelper();
                }
            }
        }
        return instance;
    }

    public boolean isMeasurementAllowed() {
        return measurementAllowed;
    }

    /**
     * The telephony service, fetched on first use; null on a device without one.
     */
    public TelephonyManager checkTelephony(Context context) {
        if (telephonyManager == null) return refreshTelephony(context);
        return telephonyManager;
    }

    public TelephonyManager refreshTelephony(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Asks for one location fix; the fix is kept as the last location and handed to the callback
     * on the main thread. Without location permission nothing is asked.
     */
    public void requestLocationUpdate(Context context, LocationCallback callback) {
        boolean fine = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        measurementAllowed = fine || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!measurementAllowed) return;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = fine ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        locationManager.requestSingleUpdate(provider, location -> {
            lastLocation = location;
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }, Looper.getMainLooper());
    }
}
