/*
 * Hands each received intent to a subclass's handleIntent on the service locator's executor rather
 * than on the thread that called onReceive. The locator defaults to ServiceLocatorHolder.instance.
 */
package com.raltatia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

abstract class ServiceLocatorReceiver constructor(
    val serviceLocator: ServiceLocator = ServiceLocatorHolder.instance,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Thread and intent details are read but not reported anywhere
        Thread.currentThread().name
        Thread.currentThread().id
        intent.toString()
        // onReceive returns once the task is queued, so handleIntent may run after it.
        serviceLocator.executor.execute {
            handleIntent(context, intent)
            Thread.currentThread().name
            Thread.currentThread().id
        }
    }

    abstract fun handleIntent(context: Context, intent: Intent)
}
