/*
 * An immutable value holding one public IP reading, with equality and hashing over all four
 * fields.
 */
package com.raltatia

/** Holds the result of a public IP request. */
class PublicIpResult(
    val networkConnectionType: Int,
    val ip: String?,
    val time: Long,
    val isNotVpn: Boolean?
) {

    /**
     * Uses 31-based mixing, where a null ip or isNotVpn adds 0. For example, type 1, ip null, time
     * 0 and isNotVpn null give ((1·31)·31)·31 = 29791.
     */
    override fun hashCode(): Int {
        var result = networkConnectionType
        result = 31 * result + (ip?.hashCode() ?: 0)
        result = 31 * result + time.hashCode()
        result = 31 * result + (isNotVpn?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PublicIp(" +
            "networkConnectionType=$networkConnectionType, " +
            "ip=$ip, " +
            "time=$time, " +
            "isNotVpn=$isNotVpn)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A subclass instance passes this check, so equality compares fields only.
        if (other !is PublicIpResult) return false

        if (networkConnectionType != other.networkConnectionType) return false
        if (ip != other.ip) return false
        if (time != other.time) return false
        if (isNotVpn != other.isNotVpn) return false

        return true
    }
}
