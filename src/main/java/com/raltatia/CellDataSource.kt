package com.raltatia

import com.raltatia.sdk.data.trigger.CellTriggerType
import com.raltatia.sdk.data.trigger.TriggerReason

class CellDataSource(val phoneState: PhoneState?) : TriggerDataSource() {
    override val triggerReason = TriggerReason.CELL_TRIGGER
    override val triggerTypes = CellTriggerType.values().map { it.triggerType }
}
