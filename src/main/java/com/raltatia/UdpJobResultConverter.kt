/*
 * Maps UDP job results to JSON and back. The base mapper handles the common fields, and this class
 * adds the UDP measurements under fixed JOB_RESULT keys. map writes optional strings only when
 * they are non-null, and mapBack reads them with the IfKeyPresent helpers. Both methods must
 * therefore keep the same keys and the same constructor argument order.
 */
package com.raltatia

import org.json.JSONObject

class UdpJobResultConverter : ResultItemMapper<UdpJobResult>() {

    /**
     * The required keys are packets sent, payload size, target kbps, network changed and test
     * name; org.json throws if any is missing. A missing echo factor becomes 0F.
     */
    override fun mapBack(input: JSONObject): UdpJobResult {
        val commonValues = fromJson(input)
        return UdpJobResult(
                commonValues.id, commonValues.taskId, commonValues.taskName, commonValues.jobType,
                commonValues.dataEndpoint, commonValues.timeOfResult,
                input.getInt("JOB_RESULT_PACKETS_SENT"),
                input.getInt("JOB_RESULT_PAYLOAD_SIZE"),
                input.getInt("JOB_RESULT_TARGET_SEND_KBPS"),
                input.getFloatIfKeyPresent("JOB_RESULT_ECHO_FACTOR") ?: 0F,
                input.getStringIfKeyPresent("JOB_RESULT_PROVIDER_NAME"),
                input.getStringIfKeyPresent("JOB_RESULT_IP"),
                input.getStringIfKeyPresent("JOB_RESULT_HOST"),
                input.getStringIfKeyPresent("JOB_RESULT_SENT_TIMES"),
                input.getStringIfKeyPresent("JOB_RESULT_RECEIVED_TIMES"),
                input.getStringIfKeyPresent("JOB_RESULT_TRAFFIC"),
                input.getBoolean("JOB_RESULT_NETWORK_CHANGED"),
                input.getStringIfKeyPresent("JOB_RESULT_EVENTS"),
                input.getString("JOB_RESULT_TEST_NAME")
        )
    }

    /**
     * Starts from the base JSON of common fields and adds the UDP keys to that same object.
     */
    override fun map(input: UdpJobResult): JSONObject {
        val json = super.toJson(input)

        json.put("JOB_RESULT_PACKETS_SENT", input.packetsSent)
        json.put("JOB_RESULT_PAYLOAD_SIZE", input.payloadSize)
        json.put("JOB_RESULT_TARGET_SEND_KBPS", input.targetSendKbps)
        json.put("JOB_RESULT_ECHO_FACTOR", input.echoFactor)
        json.putIfNotNull("JOB_RESULT_PROVIDER_NAME", input.providerName)
        json.putIfNotNull("JOB_RESULT_IP", input.ip)
        json.putIfNotNull("JOB_RESULT_HOST", input.host)
        json.putIfNotNull("JOB_RESULT_SENT_TIMES", input.sentTimes)
        json.putIfNotNull("JOB_RESULT_RECEIVED_TIMES", input.receivedTimes)
        json.putIfNotNull("JOB_RESULT_TRAFFIC", input.traffic)
        json.put("JOB_RESULT_NETWORK_CHANGED", input.networkChanged)
        json.putIfNotNull("JOB_RESULT_EVENTS", input.events)
        json.put("JOB_RESULT_TEST_NAME", input.testName)

        return json
    }
}
