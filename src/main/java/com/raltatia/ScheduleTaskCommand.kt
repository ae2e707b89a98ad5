/*
 * Command that asks the locator's task factory for a schedule task and dispatches it with
 * TriggerReason.SCHEDULE_TASK_COMMAND_TRIGGER. When the factory returns null, nothing is
 * dispatched. A non-blank name override dispatches a renamed copy, while a blank override
 * dispatches the task exactly as the factory built it.
 */
package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerReason

data class ScheduleTaskCommand(
    private val serviceLocator: ServiceLocator,
    private val id: Long,
    private val taskType: String,
    private val jobName: String,
    private val schedule: ScheduleTask,
    private val taskNameOverride: String
) : Command {
    override fun run() {

        val manualJobFactory = serviceLocator.taskFactory()

        manualJobFactory.createScheduleTask(
            taskId = id,
            taskType = taskType,
            jobName = jobName,
            schedule = schedule
        )?.let { task ->

            //Only change name (and clear triggers) if not blank. Keep original task otherwise
            val taskWithOverriddenName = if (taskNameOverride.isNotBlank()) {
                // Conditions are emptied along with triggers, so an override "a" dispatches a task
                // named a with no triggers and no conditions.
                task.copy(name = taskNameOverride, triggers = listOf(), conditions = listOf())
            } else {
                task
            }

            TaskTriggerDispatcher.dispatch(
                taskTriggerDispatcher = serviceLocator.triggerDispatcher(),
                task = taskWithOverriddenName,
                triggerReason = TriggerReason.SCHEDULE_TASK_COMMAND_TRIGGER
            )
        }
    }
}
