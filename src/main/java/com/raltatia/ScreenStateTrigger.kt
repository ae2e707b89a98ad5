/*
 * Trigger whose execute check follows the current screen state reported by its data source.
 */
package com.raltatia

import com.raltatia.sdk.data.trigger.ScreenStateTriggerType
import com.raltatia.sdk.data.trigger.TriggerType

internal class ScreenStateTrigger(
    private val screenStateTriggerType: ScreenStateTriggerType,
    private val dataSource: ScreenStateDataSource,
) : Trigger(dataSource) {

    override fun shouldExecute(): Boolean {
        // Every type other than SCREEN_ON is treated as the screen-off case, so it passes when
        // isScreenOn() is false.
        return if (screenStateTriggerType == ScreenStateTriggerType.SCREEN_ON) {
            dataSource.isScreenOn()
        } else {
            !dataSource.isScreenOn()
        }
    }

    override val triggerType: TriggerType = screenStateTriggerType.triggerType
}
