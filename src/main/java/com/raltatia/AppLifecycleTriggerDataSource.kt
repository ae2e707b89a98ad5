package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.data.trigger.TriggerType

class AppLifecycleTriggerDataSource(
    private val appVisibilityRepository: AppVisibilityRepository,
) : TriggerDataSource() {
    override val triggerReason = TriggerReason.APP_LIFECYCLE_TRIGGER
    override val triggerTypes = listOf(TriggerType.APP_LIFECYCLE, TriggerType.APP_FOREGROUND, TriggerType.APP_BACKGROUND)

    fun isAppForeground(): Boolean = appVisibilityRepository.isAppForeground()
}
