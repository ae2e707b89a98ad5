package com.raltatia

import com.raltatia.sdk.domain.task.TaskState

/**
 * A named set of jobs with its schedule; it runs when its schedule is due or its triggers fire
 * and all of them hold. Conditions are the triggers that interrupt it.
 */
data class Task(
    val id: Long,
    val name: String,
    val dataEndpoint: String = "",
    val jobs: List<SpeedTestJob> = listOf(),
    val triggers: List<Trigger> = listOf(),
    val conditions: List<Trigger> = listOf(),
    val schedule: ScheduleTask = ScheduleTask(),
    val generatesNetworkTraffic: Boolean = false,
    val isRunning: Boolean = false,
    val startAt: Long = 0,
    var state: TaskState = TaskState.READY,
) {
    fun description(): String = "Task(id=$id, name=$name, jobs=${jobs.map { it.getJobType() }}, " +
        "triggers=${triggers.map { it.triggerType }}, schedule=$schedule, state=$state)"
}
