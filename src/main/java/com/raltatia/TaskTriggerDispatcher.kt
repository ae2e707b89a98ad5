package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.data.trigger.TriggerType

/**
 * Listens to the data sources of the tasks' triggers and runs a task when its schedule or one of
 * its triggers fires and all its triggers hold.
 */
class TaskTriggerDispatcher(private val serviceLocator: ServiceLocator) : ListenerHolder.TriggerListener {

    // Each trigger of the task reports to this dispatcher, through its broadcast receiver where it has one.
    fun arm(task: Task) {
        task.triggers.forEach { trigger ->
            trigger.source.currentRequest = this
            serviceLocator.broadcastReceiverManager().registerForTrigger(trigger)
            // The location triggers need fixes from the device.
            if (trigger.source is BaseLocationDataSource) {
                serviceLocator.deviceLocationProvider.startLocationUpdates()
            }
        }
    }

    override fun onTriggersChanged(source: TriggerDataSource, list: List<TriggerType>) {
        serviceLocator.taskRepository().getTasks()
            .filter { task -> task.triggers.any { it.triggerType in list } }
            .forEach { task -> dispatch(this, task, source.triggerReason) }
    }

    fun execute(task: Task, triggerReason: TriggerReason) {
        if (!task.triggers.all { it.shouldExecute() }) {
            return
        }
        val resolvedTask = serviceLocator.taskFactory().resolveJobDependencies(task)
        resolvedTask.jobs.forEach { job ->
            job.execute(resolvedTask.startAt, resolvedTask.name, resolvedTask.dataEndpoint, false)
        }
        // A repeating task is queued again one interval after this run.
        if (task.schedule.interval > 0) {
            val nextSchedule = serviceLocator.scheduleShifter().computeNextSchedule(
                task.schedule,
                task.schedule.executionCount + 1,
                resolvedTask.startAt
            )
            serviceLocator.taskManager.requeue(task.copy(schedule = nextSchedule))
        }
    }

    companion object {
        fun dispatch(taskTriggerDispatcher: TaskTriggerDispatcher, task: Task, triggerReason: TriggerReason) {
            taskTriggerDispatcher.execute(task, triggerReason)
        }
    }
}
