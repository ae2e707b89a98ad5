package com.raltatia

import android.content.SharedPreferences

/**
 * String, Long and Boolean values kept under keys in the SDK's preferences.
 */
class KeyValueRepository(private val sharedPreferences: SharedPreferences) {
    fun getString(key: String, default: String?): String? = sharedPreferences.getString(key, default)

    fun putString(key: String, value: String?) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun getLong(key: String, default: Long): Long = sharedPreferences.getLong(key, default)

    fun putLong(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }

    fun getBoolean(key: String, default: Boolean): Boolean = sharedPreferences.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }
}
