/*
 * Turns a UDP job result into a map keyed by UDP_ names; any input that is not a UdpJobResult
 * makes the cast throw ClassCastException.
 */
package com.raltatia

import kotlin.math.roundToLong

class UdpTestResultMapper : Mapper<Any, Any> {
    override fun map(input: Any): Any {
        val udpTestResult = input as UdpJobResult
        return HashMap<String, Any>().apply {
            // roundToLong rounds ties upward, so 2.5 becomes 3; a NaN echo factor throws
            // IllegalArgumentException.
            this["UDP_ECHO_FACTOR"] = udpTestResult.echoFactor.roundToLong()
            // Optional fields that are null are left out of the map rather than stored.
            udpTestResult.events?.let { this["UDP_EVENTS"] = it }
            udpTestResult.host?.let { this["UDP_HOST"] = it }
            udpTestResult.ip?.let { this["UDP_IP"] = it }
            // The flag is stored as 1 or 0.
            this["UDP_NETWORK_CHANGED"] = if (udpTestResult.networkChanged) 1 else 0
            this["UDP_PACKETS_SENT"] = udpTestResult.packetsSent
            this["UDP_PAYLOAD_SIZE"] = udpTestResult.payloadSize
            udpTestResult.receivedTimes?.let { this["UDP_RECEIVED_TIMES"] = it }
            udpTestResult.sentTimes?.let { this["UDP_SENT_TIMES"] = it }
            this["UDP_TARGET_SEND_KBPS"] = udpTestResult.targetSendKbps
            this["UDP_TEST_NAME"] = udpTestResult.testName
        }
    }
}
