/*
 * Decides whether a network-generation trigger fires by querying a NetworkGenerationRepository for
 * the configured NetworkGenerationTriggerType. Each connected and disconnected pair compares the
 * current generation with one value using == and !=, so for a given generation exactly one of the
 * pair is true. The 5G availability, mmWave and standalone cases read separate flags from the
 * repository and its networkInfo. The trigger stores no result, so each call reflects the
 * repository's state at that moment.
 */
package com.raltatia

import com.raltatia.sdk.data.trigger.NetworkGenerationTriggerType
import com.raltatia.sdk.data.trigger.TriggerType
import com.raltatia.sdk.domain.connection.NetworkGeneration

class NetworkGenerationTrigger(val networkGenerationTriggerType: NetworkGenerationTriggerType,
                               val dataSource: NetworkGenerationRepository) :
        Trigger(dataSource) {

    override val triggerType: TriggerType = networkGenerationTriggerType.triggerType

    override fun shouldExecute(): Boolean {
        // Used as an expression with no else, so every NetworkGenerationTriggerType needs a
        // branch; a new constant will not compile until one is added.
        return when (networkGenerationTriggerType) {

            NetworkGenerationTriggerType.TWO_G_CONNECTED -> {
                // When the current generation is none of the four compared here, every
                // DISCONNECTED type returns true and every CONNECTED type returns false.
                dataSource.currentNetworkGeneration() == NetworkGeneration.TWO_G
            }

            NetworkGenerationTriggerType.TWO_G_DISCONNECTED -> {
                dataSource.currentNetworkGeneration() != NetworkGeneration.TWO_G
            }

            NetworkGenerationTriggerType.THREE_G_CONNECTED -> {
                dataSource.currentNetworkGeneration() == NetworkGeneration.THREE_G
            }

            NetworkGenerationTriggerType.THREE_G_DISCONNECTED -> {
                dataSource.currentNetworkGeneration() != NetworkGeneration.THREE_G
            }

            NetworkGenerationTriggerType.FOUR_G_CONNECTED -> {
                dataSource.currentNetworkGeneration() == NetworkGeneration.FOUR_G
            }
            NetworkGenerationTriggerType.FOUR_G_DISCONNECTED -> {
                dataSource.currentNetworkGeneration() != NetworkGeneration.FOUR_G
            }

            NetworkGenerationTriggerType.FIVE_G_CONNECTED -> {
                dataSource.currentNetworkGeneration() == NetworkGeneration.FIVE_G
            }

            NetworkGenerationTriggerType.FIVE_G_DISCONNECTED -> {
                dataSource.currentNetworkGeneration() != NetworkGeneration.FIVE_G
            }

            // This is the only case here with no negated counterpart.
            NetworkGenerationTriggerType.FIVE_G_AVAILABLE -> {
                dataSource.networkInfo.isFiveGAvailable()
            }

            NetworkGenerationTriggerType.FIVE_G_MMWAVE_ENABLED -> {
                dataSource.networkInfo.mmWaveStatus.isEnabled()
            }

            NetworkGenerationTriggerType.FIVE_G_MMWAVE_DISABLED -> {
                !dataSource.networkInfo.mmWaveStatus.isEnabled()
            }

            // Standalone status comes straight from the repository rather than from
            // currentNetworkGeneration, so it need not agree with FIVE_G_CONNECTED.
            NetworkGenerationTriggerType.FIVE_G_STANDALONE_CONNECTED -> {
                dataSource.isFiveGStandaloneConnected()
            }

            NetworkGenerationTriggerType.FIVE_G_STANDALONE_DISCONNECTED -> {
                !dataSource.isFiveGStandaloneConnected()
            }
        }
    }
}
