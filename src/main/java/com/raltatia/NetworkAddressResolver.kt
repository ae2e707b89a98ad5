package com.raltatia

/**
 * Looks up the address of a URL's host.
 */
interface NetworkAddressResolver {
    fun resolve(url: String): ResolvedAddress?

    data class ResolvedAddress(val ip: String, val hostname: String)
}
