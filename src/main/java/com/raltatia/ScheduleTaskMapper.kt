/*
 * Converts a ScheduleInput into a ScheduleTask, parsing the schedule type through
 * ScheduleType.parse and copying the other fields unchanged.
 */
package com.raltatia

import com.raltatia.sdk.domain.schedule.ScheduleType

/**
 * Maps ScheduleInput (input data class) -> ScheduleTask
 */
class ScheduleTaskMapper : Mapper<Any, Any> {
    override fun map(input: Any): Any {
        // Any argument that is not a ScheduleInput throws ClassCastException here.
        input as ScheduleInput
        return input.run {
            ScheduleTask(
                scheduleType = ScheduleType.parse(this.scheduleType),
                taskId = taskId,
                jobType = jobType,
                taskName = taskName,
                events = events,
                dataEndpoint = dataEndpoint,
                testName = testName
            )
        }
    }
}
