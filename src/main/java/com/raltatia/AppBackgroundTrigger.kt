package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerType

class AppBackgroundTrigger(private val dataSource: AppLifecycleTriggerDataSource) : Trigger(dataSource) {
    override val triggerType = TriggerType.APP_BACKGROUND

    override fun shouldExecute(): Boolean = !dataSource.isAppForeground()
}
