package com.raltatia.sdk.data.trigger

enum class AudioStateTriggerType(val triggerType: TriggerType) {
    AUDIO_ON_CALL(TriggerType.AUDIO_ON_CALL),
    AUDIO_NOT_ON_CALL(TriggerType.AUDIO_NOT_ON_CALL),
    AUDIO_ON_TELEPHONY_CALL(TriggerType.AUDIO_ON_TELEPHONY_CALL),
    AUDIO_NOT_ON_TELEPHONY_CALL(TriggerType.AUDIO_NOT_ON_TELEPHONY_CALL),
    AUDIO_ON_VOIP_CALL(TriggerType.AUDIO_ON_VOIP_CALL),
    AUDIO_NOT_ON_VOIP_CALL(TriggerType.AUDIO_NOT_ON_VOIP_CALL);
}
