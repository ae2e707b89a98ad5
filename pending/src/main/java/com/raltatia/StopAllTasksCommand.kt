package com.raltatia

class StopAllTasksCommand(
    private val serviceLocator: ServiceLocator
) : Command {
    override fun run() {

        // Keeps receivers and phone-state listening active, then flushes pending log output.
        serviceLocator.broadcastReceiverManager().keepReceiversAlive()

        serviceLocator.telephonyPhoneStateRepositories().forEach { telephonyPhoneStateRepository ->
            telephonyPhoneStateRepository.startDueToRunningJob()
        }

        serviceLocator.logSink().flush()
    }
}
