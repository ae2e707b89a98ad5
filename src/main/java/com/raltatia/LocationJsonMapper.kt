/*
 * Converts a TestCondition to and from a flat JSON string with one key per field; map and mapBack
 * use the same twelve keys.
 */
package com.raltatia

import kotlin.text.isBlank

import org.json.JSONObject

class LocationJsonMapper : DataMapper<TestCondition, String> {

    override fun mapBack(string: String): TestCondition {
        // A blank string yields every default below: zero coordinates, provider "saved", -1 for
        // the three timestamps and false for the mock flag. Non-blank text that isn't valid JSON
        // makes the JSONObject constructor throw.
        val json = if (string.isBlank()) JSONObject() else JSONObject(string)
        return TestCondition(
            json.optDouble("latitude", 0.0),
            json.optDouble("longitude", 0.0),
            json.optString("provider", "saved"),
            json.optLong("elapsedRealTimeMillis", -1),
            json.optLong("receiveTime", -1),
            json.optLong("utcTime", -1),
            json.optDouble("altitude", 0.0),
            json.getFloatIfKeyPresent("speed") ?: 0.0f,
            json.getFloatIfKeyPresent("bearing") ?: 0.0f,
            json.getFloatIfKeyPresent("accuracy") ?: 0.0f,
            json.optInt("satelliteCount", 0),
            json.optBoolean("isFromMockProvider", false)
        )
    }

    override fun map(testCondition: TestCondition): String {
        return JSONObject().apply {
            put("latitude", testCondition.latitude)
            put("longitude", testCondition.longitude)
            put("provider", testCondition.provider)
            put("elapsedRealTimeMillis", testCondition.elapsedRealTimeMillis)
            put("receiveTime", testCondition.receiveTime)
            put("utcTime", testCondition.utcTime)
            put("altitude", testCondition.altitude)
            put("speed", testCondition.speed)
            put("bearing", testCondition.bearing)
            put("accuracy", testCondition.accuracy)
            put("satelliteCount", testCondition.satelliteCount)
            put("isFromMockProvider", testCondition.isFromMockProvider)
        }.toString()
    }
}
