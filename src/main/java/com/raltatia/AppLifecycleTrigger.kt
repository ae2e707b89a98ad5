package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerType

// Fires on every change of the app's lifecycle, foreground or background.
class AppLifecycleTrigger(dataSource: AppLifecycleTriggerDataSource) : Trigger(dataSource) {
    override val triggerType = TriggerType.APP_LIFECYCLE

    override fun shouldExecute(): Boolean = true
}
