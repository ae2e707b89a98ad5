package com.raltatia

import android.location.Location
import android.os.SystemClock

/**
 * A fix from the fused client as a TestCondition: receiveTime is when it reached the SDK.
 */
class DeviceLocationMapper : DataMapper<Location, TestCondition> {
    override fun map(input: Location): TestCondition = TestCondition(
        latitude = input.latitude,
        longitude = input.longitude,
        provider = input.provider ?: "",
        elapsedRealTimeMillis = input.elapsedRealtimeNanos / 1_000_000,
        receiveTime = SystemClock.elapsedRealtime(),
        utcTime = input.time,
        altitude = input.altitude,
        speed = input.speed,
        bearing = input.bearing,
        accuracy = input.accuracy,
        satelliteCount = input.extras?.getInt("satellites") ?: 0,
        isFromMockProvider = input.isMock
    )

    override fun mapBack(input: TestCondition): Location = Location(input.provider).apply {
        latitude = input.latitude
        longitude = input.longitude
        elapsedRealtimeNanos = input.elapsedRealTimeMillis * 1_000_000
        time = input.utcTime
        altitude = input.altitude
        speed = input.speed
        bearing = input.bearing
        accuracy = input.accuracy
    }
}
