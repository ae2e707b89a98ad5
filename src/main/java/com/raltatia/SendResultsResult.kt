/*
 * Holds the result of a results-upload job and its duration. createdAt is set from the system
 * clock when the object is built, and it adds nothing to JSON.
 */
package com.raltatia

import com.raltatia.sdk.data.job.JobType
import org.json.JSONObject

class SendResultsResult(
    override val jobId: Long,
    override val taskName: String,
    val duration: Long
) : JobResult() {

    val payload: String = ""
    override val createdAt: Long
    override val jobTypeName: String

    override fun addToJson(jsonObject: JSONObject) {}

    init {
        this.createdAt = System.currentTimeMillis()
        this.jobTypeName = JobType.SEND_RESULTS.name
    }
}
