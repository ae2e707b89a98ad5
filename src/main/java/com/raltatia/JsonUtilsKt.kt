package com.raltatia

import java.math.BigDecimal
import org.json.JSONArray
import org.json.JSONObject

/**
 * Retrieves a boolean property from a [JSONObject] returning null if the
 * property isn't present
 */
fun JSONObject.getBooleanIfKeyPresent(key: String): Boolean? =
    if (has(key)) optBoolean(key) else null

/**
 * Retrieves a double property from a [JSONObject] returning null if the
 * property isn't present
 */
fun JSONObject.getDoubleIfKeyPresent(key: String): Double? =
    if (has(key)) optDouble(key) else null

/**
 * Retrieves a float property from a [JSONObject] returning null if the
 * property isn't present
 */
fun JSONObject.getFloatIfKeyPresent(key: String): Float? =
    if (this.has(key)) {
        // Only numeric JSON types are converted. A string such as "1.5" gives null even though the
        // key exists.
        when (val valueObject = this.get(key)) {
            is Float -> valueObject
            is Double -> valueObject.toFloat()
            is Int -> valueObject.toFloat()
            is BigDecimal -> valueObject.toFloat()
            else -> null
        }
    } else {
        null
    }

/**
 * Retrieves an int property from a [JSONObject] returning null if the
 * property isn't present
 */
fun JSONObject.getIntIfKeyPresent(key: String): Int? =
    if (has(key)) optInt(key) else null

/**
 * Retrieves a long property from a [JSONObject] returning null if the
 * property isn't present
 */
fun JSONObject.getLongIfKeyPresent(key: String): Long? =
    if (has(key)) optLong(key) else null

/**
 * Retrieves a String property from a [JSONObject] returning null if the
 * property isn't present
 */
fun JSONObject.getStringIfKeyPresent(key: String): String? =
    if (has(key)) optString(key) else null

/**
 * Retrieves a String List from a [JSONArray]
 */
fun JSONArray.toStringList(): List<String> {
    val list = ArrayList<String>()
    for (i in 0 until length()) {
        // getString throws JSONException for an index with a null value.
        list.add(getString(i))
    }
    return list
}

/**
 * Transform List into a [JSONArray]
 */
fun <T> List<T>.toJsonArray(): JSONArray {
    val jsonArray = JSONArray()
    forEach {
        // Elements are stored as they are, so the caller must pass values that JSONArray accepts.
        jsonArray.put(it)
    }
    return jsonArray
}

/**
 * Puts the value under the key only when it is not null, so a missing value leaves the key absent.
 */
fun JSONObject.putIfNotNull(key: String, value: Any?) {
    if (value != null) put(key, value)
}
