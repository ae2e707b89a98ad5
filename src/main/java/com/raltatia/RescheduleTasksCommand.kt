package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerReason

/**
 * Runs the tasks whose schedule is due and schedules the others again.
 */
class RescheduleTasksCommand(private val serviceLocator: ServiceLocator) : Command {
    override fun run() {
        serviceLocator.taskRepository().getTasks().forEach { task ->
            if (serviceLocator.scheduleShifter().isScheduleDue(task.schedule)) {
                TaskTriggerDispatcher.dispatch(serviceLocator.triggerDispatcher(), task, TriggerReason.ALARM_TRIGGER)
            } else {
                serviceLocator.taskManager.requeue(task)
            }
        }
    }
}
