package com.raltatia.sdk.domain

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.raltatia.AppLifecycleTriggerDataSource

/**
 * Tells the app lifecycle triggers when the app comes to the foreground or goes to the background.
 */
class ApplicationLifecycleListener(
    private val appLifecycleTriggerDataSource: AppLifecycleTriggerDataSource
) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        appLifecycleTriggerDataSource.notifyListener()
    }

    override fun onStop(owner: LifecycleOwner) {
        appLifecycleTriggerDataSource.notifyListener()
    }
}
