package com.raltatia

import org.json.JSONObject

/**
 * Result of the public IP job: the public and local IP found, either may be null.
 */
data class PublicIpJobResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val publicIp: String?,
    val localIp: String?
) : JobResult() {
    override fun fillJson(jsonObject: JSONObject) {
        jsonObject.putOpt("public_ip", publicIp)
        jsonObject.putOpt("local_ip", localIp)
    }
}
