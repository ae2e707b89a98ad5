/*
 * Immutable job result that records which trigger type fired a scheduled task, adding that value
 * to the shared JobResult fields and writing it into JSON under its own key.
 */
package com.raltatia

import org.json.JSONObject

data class SchedulerInfoResult(
    override val resultId: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val triggerType: String
) : JobResult() {

    override fun writeTriggerType(jsonObject: JSONObject) {
        jsonObject.put("JOB_RESULT_TRIGGER_TYPE", triggerType)
    }

    /**
     * Overrides the data-class default so resultId is printed as id.
     */
    override fun toString(): String {
        return "SchedulerInfoResult(id=$resultId, taskId=$taskId, taskName=$taskName, jobType=$jobType, " +
            "dataEndpoint=$dataEndpoint, timeOfResult=$timeOfResult, triggerType=$triggerType)"
    }

    companion object {
        /**
         * Returns a copy of c with only resultId replaced, the same as c.copy(resultId = id) on
         * this data class.
         */
        fun withResultId(c: SchedulerInfoResult, id: Long): SchedulerInfoResult {
            return SchedulerInfoResult(
                resultId = id,
                taskId = c.taskId,
                taskName = c.taskName,
                jobType = c.jobType,
                dataEndpoint = c.dataEndpoint,
                timeOfResult = c.timeOfResult,
                triggerType = c.triggerType
            )
        }
    }
}
