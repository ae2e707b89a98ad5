/*
 * Resolves the host of a URL string to an IP address and a canonical host name, returning null
 * instead of throwing when the URL is malformed or the lookup fails.
 */
package com.raltatia

import java.net.InetAddress
import java.net.URL

class HostAddressResolver : NetworkAddressResolver {

    override fun resolve(url: String): NetworkAddressResolver.ResolvedAddress? {
        return try {
            val address = InetAddress.getByName(URL(url).host)
            val ip = address.getHostAddress()
            val hostname = address.getCanonicalHostName()
            NetworkAddressResolver.ResolvedAddress(ip, hostname)
        } catch (e: Exception) {
            null
        }
    }
}
