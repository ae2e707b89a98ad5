package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerType

/**
 * A condition a task waits for; its data source tells the listener when the condition may have
 * changed, and shouldExecute reads the current state.
 */
abstract class Trigger(val source: TriggerDataSource) {
    abstract val triggerType: TriggerType

    abstract fun shouldExecute(): Boolean
}
