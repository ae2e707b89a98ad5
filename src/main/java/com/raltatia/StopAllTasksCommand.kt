package com.raltatia

class StopAllTasksCommand(
    private val serviceLocator: ServiceLocator
) : Command {
    override fun run() {
        serviceLocator.taskRepository().getTasks().forEach { task ->
            CancelTaskRunnable(serviceLocator, task.name).run()
        }


        // Cancels every task, keeps receivers and phone-state listening active, then flushes pending
        // log output.
        serviceLocator.broadcastReceiverManager().keepReceiversAlive()

        serviceLocator.telephonyPhoneStateRepositories().forEach { telephonyPhoneStateRepository ->
            telephonyPhoneStateRepository.startDueToRunningJob()
        }

        serviceLocator.crashReporter().flush()
    }
}
