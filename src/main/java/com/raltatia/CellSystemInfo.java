package com.raltatia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * The framework's location service: one fused-location subscription (SdkState.settings) whose
 * fixes are kept in the static fields below and announced with the "tusdk_10" broadcast.
 */
public class CellSystemInfo {
    public static final Object lock = new Object();
    public static Context appContext;
    public static double latitude;
    public static double longitude;
    public static double altitude;
    public static float accuracy;
    public static float verticalAccuracy;
    public static long fixElapsedMillis = -1;
    public static boolean gpsConnected;
    public static boolean networkLocationAvailable;
    public static boolean clientConnected;
    public static boolean updatesRequested;
    public static boolean updatesPaused;
    public static int locationState;
    public static int connectionState;
    public static int requestState;
    public static int updateState;
    public static int permissionState;
    public static int providerState;
    public static int stopReason;
    public static int reportCount;
    public static int sessionReportCount;

    public Context context;
    public FusedLocationProviderClient locationClient;
    public GoogleApiClient apiClient;
    public long passiveInterval;
    public long activeInterval;
    public long distanceThreshold;
    public LocationPriority priority = LocationPriority.PRIORITY_BALANCED_POWER_ACCURACY;
    public boolean filterEnabled;
    public int requestsPerBatch;
    public boolean clientReady;

    public final LocationCallback callback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            Location location = result.getLastLocation();
            if (location != null) {
                onLocation(context, location);
            }
        }
    };

    /**
     * The fused client; ServiceLocator.fusedLocationClient stands in where Google Play services is
     * absent.
     */
    public void initClients() {
        appContext = context.getApplicationContext();
        FusedLocationProviderClient standIn = ServiceLocator.INSTANCE.getFusedLocationClient();
        locationClient = standIn != null ? standIn : LocationServices.getFusedLocationProviderClient(context);
        clientReady = true;
        clientConnected = true;
        connectionState = 1;
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        if (locationClient == null) {
            return;
        }
        LocationRequest request = new LocationRequest.Builder(priority.getRequestPriority(), activeInterval)
                .setMinUpdateIntervalMillis(passiveInterval)
                .setMinUpdateDistanceMeters(distanceThreshold)
                .setMaxUpdates(requestsPerBatch > 0 ? requestsPerBatch : Integer.MAX_VALUE)
                .build();
        try {
            locationClient.requestLocationUpdates(request, callback, Looper.getMainLooper());
            requestState = 1;
        } catch (SecurityException e) {
            requestState = 2;
            permissionState = 2;
        }
    }

    public void disconnect() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(callback);
            locationClient = null;
        }
        if (apiClient != null) {
            apiClient.disconnect();
            apiClient = null;
        }
        clientReady = false;
        clientConnected = false;
        connectionState = 0;
    }

    /**
     * Keeps the fix, unless filtering is on and it is no better than the last one, and tells the
     * listeners of "tusdk_10".
     */
    public static void onLocation(Context context, Location location) {
        synchronized (lock) {
            if (!isValidCoordinate(location.getLatitude(), location.getLongitude())) {
                return;
            }
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            altitude = location.getAltitude();
            accuracy = location.getAccuracy();
            verticalAccuracy = Build.VERSION.SDK_INT >= 26 && location.hasVerticalAccuracy() ? location.getVerticalAccuracyMeters() : -1f;
            fixElapsedMillis = location.getElapsedRealtimeNanos() / 1000000L;
            gpsConnected = "gps".equals(location.getProvider());
            networkLocationAvailable = true;
            locationState = 1;
            updateState = 1;
            providerState = gpsConnected ? 1 : 2;
            reportCount++;
            sessionReportCount++;
        }
        if (context != null) {
            BroadcastManager.getInstance(context).sendBroadcast(new Intent("tusdk_10"));
        }
    }

    public static void resetLocationState() {
        synchronized (lock) {
            latitude = 0;
            longitude = 0;
            altitude = 0;
            accuracy = 0;
            verticalAccuracy = -1f;
            fixElapsedMillis = -1;
            gpsConnected = false;
            networkLocationAvailable = false;
            locationState = 0;
            connectionState = 0;
            requestState = 0;
            updateState = 0;
            providerState = 0;
            sessionReportCount = 0;
        }
    }

    /**
     * 0,0 and anything outside the globe is no fix.
     */
    public static boolean isValidCoordinate(double lat, double lon) {
        return !(lat == 0 && lon == 0) && lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180;
    }

    public static boolean hasLocation() {
        return isValidCoordinate(latitude, longitude);
    }

    public static boolean isLocationAvailable() {
        return hasLocation() && locationState == 1;
    }

    public static boolean isLocationPermitted() {
        return appContext != null
                && (appContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || appContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Without a fix there is nothing to filter on, so collection goes ahead.
     */
    public static boolean isCollectionEnabled() {
        return !hasLocation();
    }

    /**
     * The fused location service can run: Google Play services is there, or
     * ServiceLocator.fusedLocationClient stands in for it (as in initClients).
     */
    public static boolean isSupported() {
        return ServiceLocator.INSTANCE.getFusedLocationClient() != null || appContext != null
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS;
    }

    public static int getReportCount() {
        return reportCount;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static double getAltitude() {
        return altitude;
    }

    public static float getHorizontalAccuracy() {
        return accuracy;
    }

    public static float getVerticalAccuracy() {
        return verticalAccuracy;
    }

    /**
     * Milliseconds since the last fix, -1 without one.
     */
    public static long getLocationAge() {
        return fixElapsedMillis < 0 ? -1 : SystemClock.elapsedRealtime() - fixElapsedMillis;
    }

    public static int getLocationMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
    }

    public static int getLocationSdkVersion() {
        return GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    }
}
