/*
 * Shared base for result mappers: it writes the six common task fields to JSON and reads them back
 * into a plain carrier that subclasses copy into their own result types.
 */
package com.raltatia

import org.json.JSONObject

abstract class ResultItemMapper<T : JobResult> : DataMapper<T, JSONObject> {
    open fun toJson(input: T): JSONObject {
        val json = JSONObject()
        json.put("id", input.id)
        json.put("task_id", input.taskId)
        json.put("task_name", input.taskName)
        json.put("data_endpoint", input.dataEndpoint)
        json.put("time_of_result", input.timeOfResult)
        json.put("job_type", input.jobType)
        return json
    }

    /**
     * id, task_id and task_name are required and throw when missing; job type and endpoint default
     * to an empty string, and time of result defaults to 0.
     */
    fun fromJson(input: JSONObject): TaskResult {
        return TaskResult(
                input.getLong("id"),
                input.getLong("task_id"),
                input.getString("task_name"),
                input.optString("job_type", ""),
                input.optString("data_endpoint", ""),
                input.optLong("time_of_result"))
    }

    class TaskResult(
            override val id: Long,
            override val taskId: Long,
            override val taskName: String,
            override val jobType: String,
            override val dataEndpoint: String,
            override val timeOfResult: Long) : JobResult() {
        override fun fillJson(jsonObject: JSONObject) {
        }
    }
}
