/*
 * Holds the result of one task run, carrying the common job fields plus a test name and an events
 * string. writeToJson adds those two values under udpp_ keys, and copyWithResultId clones a result
 * under a new id.
 */
package com.raltatia

import org.json.JSONObject

data class UdpPlusResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val testName: String,
    val events: String
) : JobResult() {

    // Only values that are present are written
    override fun writeToJson(jsonObject: JSONObject) {
        @Suppress("SenselessNullCheck")
        if (testName != null) jsonObject.put("udpp_test_name", testName)
        @Suppress("SenselessNullCheck")
        if (events != null) jsonObject.put("udpp_events", events)
    }

    companion object {
        /**
         * Gives the same result as the data class copy(id = id): every field except id is carried
         * over unchanged.
         */
        fun copyWithResultId(udpPlusResult: UdpPlusResult, id: Long): UdpPlusResult {
            return UdpPlusResult(
                id = id,
                taskId = udpPlusResult.taskId,
                taskName = udpPlusResult.taskName,
                jobType = udpPlusResult.jobType,
                dataEndpoint = udpPlusResult.dataEndpoint,
                timeOfResult = udpPlusResult.timeOfResult,
                testName = udpPlusResult.testName,
                events = udpPlusResult.events
            )
        }
    }
}
