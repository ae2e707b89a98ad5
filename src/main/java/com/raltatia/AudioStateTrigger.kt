/*
 * Decides whether an audio-state trigger fires by reading the call flag and the audio manager mode
 * from its AudioDataSource, then picking one of six boolean checks for the configured
 * AudioStateTriggerType. Both values are read again on each shouldExecute call, so the answer
 * reflects the state at that moment.
 */
package com.raltatia

import com.raltatia.sdk.data.trigger.AudioStateTriggerType
import com.raltatia.sdk.data.trigger.TriggerType

class AudioStateTrigger(val audioStateTriggerType: AudioStateTriggerType,
                        val dataSource: AudioDataSource) :
        Trigger(dataSource) {

    override val triggerType: TriggerType = audioStateTriggerType.triggerType

    override fun shouldExecute(): Boolean {
        val isAudioStateOnCall = dataSource.isOnCall()

        val telephonyMode = dataSource.audioManager.mode
        // Modes 1, 2, 4 and 5 count as a telephony call; for example mode 5 makes this true while
        // the VoIP check below stays false.
        val isAudioStateOnTelephonyCall = telephonyMode == 1 ||
                telephonyMode == 2 ||
                telephonyMode == 4 ||
                telephonyMode == 5

        val voipMode = dataSource.audioManager.mode
        // The same mode value is tested against 1, 3, 4 and 6, so modes 1 and 4 satisfy both the
        // telephony and the VoIP check at once, while mode 3 satisfies only this one.
        val isAudioStateOnVoipCall = voipMode == 1 ||
                voipMode == 6 ||
                voipMode == 3 ||
                voipMode == 4

        // Used as an expression with no else, so the when must cover every AudioStateTriggerType;
        // a new constant will not compile until it gets a branch here.
        val shouldExecute = when (audioStateTriggerType) {
            AudioStateTriggerType.AUDIO_ON_CALL -> isAudioStateOnCall

            AudioStateTriggerType.AUDIO_NOT_ON_CALL -> !isAudioStateOnCall

            AudioStateTriggerType.AUDIO_ON_TELEPHONY_CALL -> isAudioStateOnTelephonyCall

            AudioStateTriggerType.AUDIO_NOT_ON_TELEPHONY_CALL -> !isAudioStateOnTelephonyCall

            AudioStateTriggerType.AUDIO_ON_VOIP_CALL -> isAudioStateOnVoipCall

            AudioStateTriggerType.AUDIO_NOT_ON_VOIP_CALL -> !isAudioStateOnVoipCall
        }

        StringUtils2.newBuilder("audioStateTriggerType: ")
                .append(audioStateTriggerType)
                .append(" isAudioStateOnCall: ").append(isAudioStateOnCall)
                .append(", isAudioStateOnTelephonyCall: ").append(isAudioStateOnTelephonyCall)
                .append(", isAudioStateOnVoipCall: ").append(isAudioStateOnVoipCall)
                .append(", shouldExecute: ").append(shouldExecute)

        return shouldExecute
    }
}
