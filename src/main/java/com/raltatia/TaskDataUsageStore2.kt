package com.raltatia

/**
 * Keeps the tasks' data usage.
 */
interface TaskDataUsageStore2 {
    fun saveTaskDataUsage(taskUsageToSave: TaskDataUsage)

    fun getTaskDataUsage(task: Task): List<TaskDataUsage>

    fun getAllTaskDataUsage(): List<TaskDataUsage>
}
