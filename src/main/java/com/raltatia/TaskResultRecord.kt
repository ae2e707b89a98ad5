package com.raltatia

/**
 * A row of the job_results table.
 */
data class TaskResultRecord(
    val id: Long,
    val taskId: Long,
    val taskName: String,
    val jobType: String,
    val timeInMillis: Long,
    val data: String,
)
