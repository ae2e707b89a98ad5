/*
 * Command with nothing to check; its parameters wrap a Bundle that is passed straight to the base
 * parameter class.
 */
package com.raltatia

import android.os.Bundle

internal class ServiceCommandHandler(serviceLocator: ServiceLocator) :
    BaseCommand<ServiceCommandHandler.CommandParameters>(serviceLocator) {

    override fun checkParameters(commandParameters: CommandParameters) {
        // No parameters to check.
    }

    internal class CommandParameters(bundle: Bundle) : BaseCommand.CommandParameters(bundle)
}
