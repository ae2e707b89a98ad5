package com.raltatia

/**
 * Schedules every task of the stored config and arms its triggers.
 */
class InitialiseTasksCommand(private val serviceLocator: ServiceLocator) : Command {
    override fun run() {
        serviceLocator.configRepository().getTaskConfig().tasks.forEachIndexed { index, taskItemConfig ->
            val task = serviceLocator.taskFactory().createTask(index.toLong(), taskItemConfig)
            serviceLocator.taskManager.dispatch(task)
            serviceLocator.triggerDispatcher().arm(task)
        }
    }
}
