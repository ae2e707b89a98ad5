package com.raltatia

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

class LocationSettingsRepository(private val context: Context) {
    fun getLocationSettings(): LocationSettings {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationSettings(
            locationEnabled = LocationManagerCompat.isLocationEnabled(locationManager),
            gpsUsable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER),
            networkPresent = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER),
        )
    }
}
