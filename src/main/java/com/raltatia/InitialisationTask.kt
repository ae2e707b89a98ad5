package com.raltatia

/**
 * Initialises the SDK process's parts: the stored config and the SDK version; then calls back.
 */
class InitialisationTask(
    private val serviceLocator: ServiceLocator,
    val apiKey: String,
    private val onInitialised: () -> Unit
) : Runnable {
    override fun run() {
        serviceLocator.configRepository().setSdkVersion()
        onInitialised()
    }
}
