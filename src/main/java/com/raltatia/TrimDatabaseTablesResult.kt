/*
 * Result of a table-trimming job: it holds the job id, task name and retention period, takes its
 * creation time when built and writes nothing to JSON.
 */
package com.raltatia

import com.raltatia.sdk.data.job.JobType
import org.json.JSONObject

class TrimDatabaseTablesResult(
    override val jobId: Long,
    override val taskName: String,
    val retentionMillis: Long
) : JobResult() {
    val payloadText: String = ""
    override val createdAt: Long = System.currentTimeMillis()
    override val jobTypeName = JobType.TRIM_DATABASE_TABLES.name

    override fun fillJson(jsonObject: JSONObject) = Unit
}
