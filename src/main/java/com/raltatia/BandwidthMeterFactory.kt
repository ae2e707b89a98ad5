/*
 * Builds the ExoPlayer BandwidthMeter selected by the override mode that AdaptiveConfig reports.
 * Mode 1 gives a DefaultBandwidthMeter with one initial estimate and a sliding-window weight. Mode
 * 2 adds per-network-type estimates. Mode 3 fills a map from network type to estimate and hands it
 * to one of the project's own meters, picked by ExoPlayer version. Any other mode gives a plain
 * default meter. Each createBandwidthMeter call returns a new meter and the factory keeps no
 * reference to it.
 */
package com.raltatia

import android.content.Context
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Clock
import java.util.HashMap

class BandwidthMeterFactory(val context: Context,
                            val adaptiveConfig: AdaptiveConfig,
                            val exoPlayerVersionChecker: ExoPlayerVersionChecker,
                            val raltatiaNetworkTypeObserver: RaltatiaNetworkTypeObserver) {

    /**
     * Read once when the factory is constructed, so a later change to the config's override does
     * not affect meters built by this instance.
     */
    val meterMode = adaptiveConfig.getBandwidthOverride()

    fun createBandwidthMeter(): BandwidthMeter = when (meterMode) {
        1 -> {
            // Only the single estimate is set here, and the builder applies it to every network
            // type, so all types start from the same value.
            val builder = DefaultBandwidthMeter.Builder(context)
                    .setInitialBitrateEstimate(adaptiveConfig.initialBitrateEstimate)
                    .setSlidingWindowMaxWeight(adaptiveConfig.slidingWindowMaxWeight)
            builder.build()
        }

        // The blanket estimate is set first and the per-type calls come after it, because the
        // single-value setter overwrites every type; in the other order it would undo the per-type
        // values.
        2 -> {
            // Keys are ExoPlayer network type ids
            val builder = DefaultBandwidthMeter.Builder(context)
                    .setInitialBitrateEstimate(adaptiveConfig.initialBitrateEstimate)
                    .setSlidingWindowMaxWeight(adaptiveConfig.slidingWindowMaxWeight)
                    .setInitialBitrateEstimate(0, adaptiveConfig.initialBitrateEstimate)
                    .setInitialBitrateEstimate(1, adaptiveConfig.initialBitrateEstimate)
                    .setInitialBitrateEstimate(6, adaptiveConfig.initialBitrateEstimate)
                    .setInitialBitrateEstimate(7, adaptiveConfig.initialBitrateEstimate)
                    .setInitialBitrateEstimate(8, adaptiveConfig.initialBitrateEstimate)
                    .setInitialBitrateEstimate(2, adaptiveConfig.initialBitrateEstimateWifi)
                    .setInitialBitrateEstimate(3, adaptiveConfig.initialBitrateEstimate2G)
                    .setInitialBitrateEstimate(4, adaptiveConfig.initialBitrateEstimate3G)
                    .setInitialBitrateEstimate(5, adaptiveConfig.initialBitrateEstimateLte)
            // When the checker reports a single 5G type, only type 9 is set, from the combined 5G
            // estimate; otherwise 9 and 10 get the standalone and non-standalone estimates. Type
            // 11 is set in neither case in this mode.
            if (exoPlayerVersionChecker.usesSingle5GNetworkType()) {
                builder.setInitialBitrateEstimate(9, adaptiveConfig.initialBitrateEstimate5G)
            } else {
                builder.setInitialBitrateEstimate(9, adaptiveConfig.initialBitrateEstimate5GSa)
                builder.setInitialBitrateEstimate(10, adaptiveConfig.initialBitrateEstimate5GNsa)
            }
            builder.build()
        }

        3 -> {
            // 2012000 is compared against the version as an integer, so versions below it build
            // RaltatiaBandwidthMeter and the rest build the legacy meter.
            if (exoPlayerVersionChecker.exoPlayerVersion() < 2012000) {
                val map = HashMap<Int, Long>()
                // Applies the default estimate to network types already in the map
                for (networkType in map.keys) {
                    map[networkType] = adaptiveConfig.initialBitrateEstimate
                }
                // Types 0, 1, 6, 7 and 8 share the generic estimate, and 9, 10 and 11 each get
                // their own 5G estimate here, with no single-5G check as in mode 2.
                map[0] = adaptiveConfig.initialBitrateEstimate
                map[1] = adaptiveConfig.initialBitrateEstimate
                map[6] = adaptiveConfig.initialBitrateEstimate
                map[7] = adaptiveConfig.initialBitrateEstimate
                map[8] = adaptiveConfig.initialBitrateEstimate
                map[2] = adaptiveConfig.initialBitrateEstimateWifi
                map[3] = adaptiveConfig.initialBitrateEstimate2G
                map[4] = adaptiveConfig.initialBitrateEstimate3G
                map[5] = adaptiveConfig.initialBitrateEstimateLte
                map[9] = adaptiveConfig.initialBitrateEstimate5GSa
                map[10] = adaptiveConfig.initialBitrateEstimate5GNsa
                map[11] = adaptiveConfig.initialBitrateEstimate5GMmWave
                // The application context is passed, so the meter keeps no reference to a
                // shorter-lived caller context.
                RaltatiaBandwidthMeter(context.applicationContext, map,
                        adaptiveConfig.slidingWindowMaxWeight, Clock.DEFAULT, true,
                        raltatiaNetworkTypeObserver)
            } else {
                val map = HashMap<Int, Long>()
                // Applies the default estimate to network types already in the map
                for (networkType in map.keys) {
                    map[networkType] = adaptiveConfig.initialBitrateEstimate
                }
                // Unlike the branch above, this map has no entries for types 0, 1, 6, 7 and 8, so
                // the legacy meter receives no estimate for them from the map.
                map[2] = adaptiveConfig.initialBitrateEstimateWifi
                map[3] = adaptiveConfig.initialBitrateEstimate2G
                map[4] = adaptiveConfig.initialBitrateEstimate3G
                map[5] = adaptiveConfig.initialBitrateEstimateLte
                map[9] = adaptiveConfig.initialBitrateEstimate5GSa
                map[10] = adaptiveConfig.initialBitrateEstimate5GNsa
                map[11] = adaptiveConfig.initialBitrateEstimate5GMmWave
                RaltatiaLegacyBandwidthMeter(context.applicationContext, map,
                        adaptiveConfig.slidingWindowMaxWeight, Clock.DEFAULT, true,
                        raltatiaNetworkTypeObserver)
            }
        }
        else -> {
            // Any mode other than 1, 2 or 3, including 0 or a negative value, ignores every
            // AdaptiveConfig estimate and weight.
            DefaultBandwidthMeter.Builder(context).build()
        }
    }
}
