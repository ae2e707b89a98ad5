/*
 * Cancels the first stored task named taskName via the task manager, doing nothing if none
 * matches.
 */
package com.raltatia

class CancelTaskRunnable(val serviceLocator: ServiceLocator, val taskName: String) : Command {
    override fun run() {
        val task: Task? = serviceLocator.taskRepository().getTasks().find { it.name == taskName }
        if (task != null) {
            this.serviceLocator.taskManager.cancelTask(task)
        }
    }
}
