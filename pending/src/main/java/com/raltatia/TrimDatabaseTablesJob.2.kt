package com.raltatia

import com.raltatia.sdk.data.job.JobType
import org.json.JSONObject

/**
 * Carries only ids and retention; the payload is empty and nothing is written to JSON.
 */
class TrimDatabaseTablesJob(
    override val jobId: Long,
    override val taskName: String,
    override val retentionMillis: Long
) : JobResult() {
    override val payloadText: String = ""
    override val createdAt: Long = System.currentTimeMillis()
    override val jobTypeName = JobType.TRIM_DATABASE_TABLES.name

    override fun fillJson(jsonObject: JSONObject) = Unit
}
