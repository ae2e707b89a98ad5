package com.raltatia

import android.media.AudioManager
import com.raltatia.sdk.data.trigger.AudioStateTriggerType
import com.raltatia.sdk.data.trigger.TriggerReason
import java.util.concurrent.Executor

class AudioDataSource(
    val audioManager: AudioManager,
    audioStateManager: AudioStateManager,
    executor: Executor,
) : TriggerDataSource() {
    override val triggerReason = TriggerReason.AUDIO_STATE_TRIGGER
    override val triggerTypes = AudioStateTriggerType.values().map { it.triggerType }

    init {
        // From API 31 the audio manager reports mode changes, which may change the audio triggers.
        if (audioStateManager.isAtLeastS()) {
            audioManager.addOnModeChangedListener(executor) { notifyListener() }
        }
    }

    fun isOnCall(): Boolean =
        audioManager.mode == AudioManager.MODE_IN_CALL || audioManager.mode == AudioManager.MODE_IN_COMMUNICATION
}
