package com.raltatia.sdk.data.trigger

enum class CellTriggerType(val triggerType: TriggerType) {
    CDMA_CELL(TriggerType.CDMA_CELL),
    WCDMA_CELL(TriggerType.WCDMA_CELL),
    GSM_CELL(TriggerType.GSM_CELL),
    NR_CELL(TriggerType.NR_CELL),
    LTE_CELL(TriggerType.LTE_CELL);
}
