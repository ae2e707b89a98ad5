/*
 * Registers the given listener as an observer of the process lifecycle each time it is invoked. A
 * null owner makes the call do nothing.
 */
package com.raltatia

import androidx.lifecycle.ProcessLifecycleOwner
import com.raltatia.sdk.domain.ApplicationLifecycleListener

class LifecycleObserverRegistrar(
    val lifecycleOwner: ProcessLifecycleOwner?,
    val listener: ApplicationLifecycleListener
) : () -> Unit {
    override fun invoke() {
        lifecycleOwner?.lifecycle?.addObserver(listener)
    }
}

/**
 * RaltatiaSdkInternal registers the process lifecycle observer under these names.
 */
typealias OverlordLifecycleObserver = LifecycleObserverRegistrar
typealias AppStopLifecycleObserver = LifecycleObserverRegistrar
