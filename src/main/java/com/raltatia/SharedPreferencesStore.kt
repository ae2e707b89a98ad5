/*
 * Persists a TestCondition location, a client token and a retry count in one private
 * SharedPreferences file, and reads back the location, the token and a value stored under
 * DEVICE_ID_TIME. Doubles are stored as raw bits through doubleToLongBits and decoded with
 * longBitsToDouble, so they round-trip exactly.
 */
package com.raltatia

import android.content.Context
import android.content.SharedPreferences

internal class SharedPreferencesStore(private val context: Context) : ReportSettings {

    override fun getSettings(): TestCondition {
        val shared = getPreferences()
        // Missing keys give 0.0 for the decoded doubles and -1 for the times. provider is always
        // the literal "imported" and the stored provider is not read, while receiveTime reuses
        // location_utc_time.
        return TestCondition(

            longitude = java.lang.Double.longBitsToDouble(
                shared.getLong(
                    "location_longitude",
                    0
                )
            ),
            latitude = java.lang.Double.longBitsToDouble(shared.getLong("location_latitude", 0)),
            provider = "imported",
            elapsedRealTimeMillis = shared.getLong("location_time", -1L),
            utcTime = shared.getLong("location_utc_time", -1L),
            receiveTime = shared.getLong("location_utc_time", -1L),
            altitude = java.lang.Double.longBitsToDouble(shared.getLong("location_altitude", 0)),
            speed = shared.getFloat("location_speed", 0F),
            bearing = shared.getFloat("location_bearing", 0F),
            accuracy = shared.getFloat("location_accuracy", 0F),
            satelliteCount = shared.getInt("location_sat", 0),
            isFromMockProvider = shared.getBoolean("location_mocking_enabled", false)
        )
    }

    override fun setSettings(location: TestCondition) {
        // Within one editor a later put on a key replaces the earlier one, so location_latitude
        // ends up holding location.latitude. apply() updates memory at once and writes to disk
        // asynchronously.
        getPreferences().edit()?.putFloat("location_accuracy", location.accuracy)
            ?.putLong("location_latitude", java.lang.Double.doubleToLongBits(location.longitude))
            ?.putFloat("location_speed", location.speed)
            ?.putFloat("location_bearing", location.bearing)
            ?.putLong("location_longitude", java.lang.Double.doubleToLongBits(location.longitude))
            ?.putLong("location_latitude", java.lang.Double.doubleToLongBits(location.latitude))
            ?.putString("location_provider", location.provider)
            ?.putLong("location_altitude", java.lang.Double.doubleToLongBits(location.altitude))
            ?.putLong("location_time", location.elapsedRealTimeMillis)
            ?.putLong("location_utc_time", location.utcTime)
            ?.putInt("location_sat", location.satelliteCount)
            ?.putBoolean("location_mocking_enabled", location.isFromMockProvider)
            ?.apply()
    }

    override fun getToken(): String? {
        return getPreferences().getString("key_client_key", null)
    }

    override fun setToken(token: String?) {
        getPreferences().edit()?.putString("key_client_key", token)?.apply()
    }

    override fun getDeploymentKey(): String? {
        return getPreferences().getString("DEVICE_ID_TIME", null)
    }

    override fun setRetryCount(retries: Int) {
        getPreferences().edit()?.putInt("runSpeed", retries)?.apply()
    }

    fun getPreferences(): SharedPreferences {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("oscontribution", 0)
    }

}
