/*
 * Runs SDK startup in a fixed order: the startup handler prepares first, then SdkState is set up
 * for the application, then internal initialisation receives the application and API key.
 */
package com.raltatia

import android.app.Application

import com.raltatia.sdk.domain.RaltatiaSdkInternal

data class InitialiseSdkCommand(
    val serviceLocator: ServiceLocator,
    val apiKey: String,
) : Command {
    override fun run() {
        val application: Application = serviceLocator.application
        val startupHandler = serviceLocator.sdkStartupHandler()

        startupHandler.prepare()
        SdkState.setUp(application)
        RaltatiaSdkInternal.initialiseInternal(
            application,
            apiKey
        )
    }
}
