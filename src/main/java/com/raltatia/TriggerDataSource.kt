package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.data.trigger.TriggerType

/**
 * Source of change events for a family of triggers; it tells its one listener which trigger
 * types may have changed.
 */
abstract class TriggerDataSource {
    abstract val triggerReason: TriggerReason

    abstract val triggerTypes: List<TriggerType>

    open var currentRequest: ListenerHolder.TriggerListener? = null

    fun notifyListener() {
        currentRequest?.onTriggersChanged(this, triggerTypes)
    }
}
