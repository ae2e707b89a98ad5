package com.raltatia

import android.os.Bundle
import com.raltatia.sdk.domain.schedule.ScheduleType

class AlarmJobDataMapper : DataMapper<AlarmJobData, Bundle> {
    override fun map(input: AlarmJobData): Bundle = Bundle().apply {
        putLong("taskId", input.taskId)
        putString("taskName", input.taskName)
        putString("scheduleType", input.schedule.scheduleType.name)
        putLong("startTime", input.schedule.startTime)
        putLong("nextRunTime", input.schedule.nextRunTime)
        putLong("interval", input.schedule.interval)
        putInt("executionCount", input.schedule.executionCount)
    }

    override fun mapBack(input: Bundle): AlarmJobData = AlarmJobData(
        input.getLong("taskId"),
        input.getString("taskName") ?: "",
        ScheduleTask(
            scheduleType = ScheduleType.parse(input.getString("scheduleType")),
            startTime = input.getLong("startTime"),
            nextRunTime = input.getLong("nextRunTime"),
            interval = input.getLong("interval"),
            executionCount = input.getInt("executionCount"),
        )
    )
}
