/*
 * Copies a NetworkInfo's public IP and local IPs into a string map under fixed keys, leaving out
 * any that are null.
 */
package com.raltatia

import java.util.HashMap

class NetworkInfoMapper : Mapper<NetworkInfo, HashMap<String, String>> {
    override fun map(item: NetworkInfo): HashMap<String, String> {
        val hashMap = hashMapOf<String, String>()

        item.publicIp?.let {
            hashMap["PUBLIC_IP"] = it
        }

        item.localIps?.let {
            hashMap["LOCAL_IPS"] = it
        }

        return hashMap
    }

}
