package com.raltatia.sdk.data.rtbf

import com.raltatia.DeviceIdTimeRepository
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor

/**
 * Asks the back end to forget a resettable id; the listener hears whether it was accepted.
 */
class RightToBeForgottenApi(private val executor: Executor) {

    fun forgetResettableId(
        deviceIdTime: DeviceIdTimeRepository.DeviceIdTime,
        packageName: String,
        installTime: Long,
        sdkVersion: String,
        listener: OnForgetResettableIdListener
    ) {
        val body = JSONObject()
            .put("device_id", deviceIdTime.deviceId)
            .put("device_id_time", deviceIdTime.time)
            .put("package_name", packageName)
            .put("install_time", installTime)
            .put("sdk_version", sdkVersion)
            .toString()
        executor.execute {
            val accepted = try {
                val connection = URL(forgetUrl).openConnection() as HttpURLConnection
                try {
                    connection.connectTimeout = 15000
                    connection.readTimeout = 15000
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                    connection.responseCode in 200..299
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                false
            }
            listener.onForgetResettableId(accepted)
        }
    }

    companion object {
        /**
         * The forget service's address, a setting; by default the back-end stand-in on this machine.
         */
        @JvmField
        var forgetUrl: String = System.getProperty("raltatia.forget.url", "http://127.0.0.1:8089/forget")
    }
}
