/*
 * Helpers for per-task data usage statistics: day boundaries taken from the repository clock, and
 * usage totals chosen by app status mode.
 */
package com.raltatia

import com.raltatia.sdk.domain.AppStatusMode
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class TaskStatsCalculator(private val taskStatsRepository: TaskDataUsageStore2,
                          private val dateTimeRepository: DateTimeRepository,
                          private val configRepository: ConfigRepository) {

    fun calculatePercent(dataUsage: Long, totalDataUsage: Long, offset: Long, task: Task?) {
        val taskId = task?.id
        // Integer division truncates; for example, 1 of 3 bytes gives 33.
        val percent = dataUsage * 100 / totalDataUsage
    }

    // Start of today minus (daysBefore - 1) whole days
    fun getMillisDaysAgo(daysBefore: Long): Long {
        val timeInMilli = dateTimeRepository.currentTimeMillis()
        val todayCalendar = GregorianCalendar()
        todayCalendar.time = Date(timeInMilli)
        val todayWithZeroTime = GregorianCalendar()
        // clear() zeroes every field, so after year, month and day are set the time is local
        // midnight.
        todayWithZeroTime.clear()
        todayWithZeroTime.set(
                Calendar.YEAR,
                todayCalendar[Calendar.YEAR]
        )
        todayWithZeroTime.set(
                Calendar.MONTH,
                todayCalendar[Calendar.MONTH]
        )
        todayWithZeroTime[Calendar.DAY_OF_MONTH] = todayCalendar[Calendar.DAY_OF_MONTH]
        val today = todayWithZeroTime.time.time
        // 86400000 is one day in milliseconds; daysBefore 1 gives today's midnight, 7 gives
        // midnight six days earlier, and 0 gives tomorrow's.
        return today - 86400000L * (daysBefore - 1)
    }

    fun getTotalForMode(mode: AppStatusMode, dataUsage: TaskDataUsage): Long {
        return when (mode) {
            AppStatusMode.BACKGROUND -> {
                dataUsage.backgroundDataUsage
            }
            AppStatusMode.FOREGROUND -> {
                dataUsage.foregroundDataUsage

            }
            // ALL adds both counters; the when covers every mode, so no else branch is needed.
            AppStatusMode.ALL -> {
                dataUsage.foregroundDataUsage + dataUsage.backgroundDataUsage
            }
        }
    }
}
