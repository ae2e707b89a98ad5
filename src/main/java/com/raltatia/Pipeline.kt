package com.raltatia

/**
 * Where tasks are scheduled to run; dispatch schedules a new task, enqueue schedules it again.
 */
interface Pipeline {
    fun scheduleTask(task: Task, reschedule: Boolean)

    fun cancelScheduledTask(task: Task)

    fun cancelTask(task: Task)

    fun dispatch(task: Task) = scheduleTask(task, false)

    fun enqueue(task: Task) = scheduleTask(task, true)
}
