package com.raltatia

/**
 * The device's public IP and its local IPs, as uploaded with the results.
 */
data class NetworkInfo(val publicIp: String?, val localIps: String?)
