package com.raltatia

import java.net.HttpURLConnection
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.URL

/**
 * Looks up the device's public IP from a public-IP server whose address is a setting, and its
 * local IP from the network interfaces; keeps the public IP of each connection type.
 */
class DeviceIpRepository(private val keyValueRepository: KeyValueRepository) {
    /**
     * The trimmed body of the server's answer, or null without an address or on any failure.
     */
    fun fetchPublicIp(): String? {
        val url = publicIpUrl
        if (url.isNullOrBlank()) return null
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            try {
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    connection.inputStream.bufferedReader().use { it.readText().trim() }
                } else {
                    null
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            null
        }
    }

    fun fetchLocalIp(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address }
            ?.hostAddress
    } catch (e: Exception) {
        null
    }

    fun storePublicIp(result: PublicIpResult) {
        val stored = keyValueRepository.getString(KEY_PUBLIC_IPS, "") ?: ""
        keyValueRepository.putString(
            KEY_PUBLIC_IPS,
            NetworkInfoJson.appendNetworkInfo(stored, result.networkConnectionType, result.ip, result.time, result.isNotVpn)
        )
    }

    fun clearPublicIp() {
        keyValueRepository.putString(KEY_PUBLIC_IPS, null)
    }

    companion object {
        /** The public-IP server; system property raltatia.publicip.url. */
        @JvmField
        var publicIpUrl: String? = System.getProperty("raltatia.publicip.url", "http://127.0.0.1:8089/ip")

        const val KEY_PUBLIC_IPS = "public_ips"
        const val TIMEOUT_MS = 10_000
    }
}
