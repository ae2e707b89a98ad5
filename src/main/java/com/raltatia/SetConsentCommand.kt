package com.raltatia

/**
 * Stores the user's consent; once it is given, the config's tasks start.
 */
class SetConsentCommand(
    private val serviceLocator: ServiceLocator,
    private val consentGiven: Boolean,
) : Command {
    override fun run() {
        serviceLocator.activatable().setActive(consentGiven)
        if (consentGiven) {
            InitialiseTasksCommand(serviceLocator).run()
        }
    }
}
