package com.raltatia

import android.os.Bundle
import com.raltatia.sdk.data.task.ExecutionType

/**
 * Runs the command named by the bundle's EXECUTION_TYPE, then lets the subclass finish the job
 * that carried it.
 */
abstract class BaseCommand<P : BaseCommand.CommandParameters>(val serviceLocator: ServiceLocator) {

    open class CommandParameters(val bundle: Bundle)

    open fun checkParameters(commandParameters: P) {}

    open fun finishJob(commandParameters: CommandParameters) {}

    fun execute(commandParameters: P) {
        checkParameters(commandParameters)
        createCommand(commandParameters.bundle)?.run()
        finishJob(commandParameters)
    }

    fun createCommand(bundle: Bundle): Command? {
        val executionType = bundle.getString("EXECUTION_TYPE")?.let { ExecutionType.valueOf(it) }
        return when (executionType) {
            ExecutionType.INITIALISE_SDK -> InitialiseSdkCommand(serviceLocator, bundle.getString("API_KEY", ""))
            ExecutionType.INITIALISE_TASKS -> InitialiseTasksCommand(serviceLocator)
            ExecutionType.RESCHEDULE_TASKS -> RescheduleTasksCommand(serviceLocator)
            ExecutionType.SET_CONSENT -> SetConsentCommand(serviceLocator, bundle.getBoolean("CONSENT_GIVEN"))
            ExecutionType.STOP_MONITORING -> StopAllTasksCommand(serviceLocator)
            null -> null
        }
    }
}
