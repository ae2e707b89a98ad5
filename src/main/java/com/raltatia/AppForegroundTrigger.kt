/*
 * Lets the app-foreground trigger run only while the data source's isAppForeground() returns true,
 * read fresh on every shouldExecute call.
 */
package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerType

class AppForegroundTrigger(
    private val dataSource: AppLifecycleTriggerDataSource
) : Trigger(dataSource) {

    override val triggerType: TriggerType
        get() = TriggerType.APP_FOREGROUND

    override fun shouldExecute(): Boolean {
        "shouldExecute: will return: ${dataSource.isAppForeground()}"
        return dataSource.isAppForeground()
    }
}
