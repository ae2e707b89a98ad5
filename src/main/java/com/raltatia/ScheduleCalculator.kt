package com.raltatia

abstract class ScheduleCalculator(
    val dateTimeRepository: DateTimeRepository
) {

    /**
     * A schedule counts as due once the current time reaches its execution time, with equality
     * included.
     */
    open fun isScheduleDue(schedule: ScheduleTask) =
        dateTimeRepository.currentTimeMillis() >= schedule.executionTime

    abstract fun computeNextSchedule(schedule: ScheduleTask, repeatTime: Int, intervalInMilliseconds: Long): ScheduleTask
}
