/*
 * Shifts a schedule so it starts at the passed time; e.g. retries 1000 and interval 60 give
 * nextRunTime 1060.
 */
package com.raltatia

class ScheduleShifter(
    dateTimeRepository: DateTimeRepository,
): ScheduleCalculator(dateTimeRepository) {
    override fun computeNextSchedule(schedule: ScheduleTask, forecastHours: Int, retries: Long): ScheduleTask {
        return schedule.copy(
            startTime = retries,
            nextRunTime = retries + schedule.interval,
            executionCount = forecastHours
        )
    }
}
