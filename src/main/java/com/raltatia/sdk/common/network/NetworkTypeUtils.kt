package com.raltatia.sdk.common.network

object NetworkTypeUtils {

    enum class Generation {
        TWO_G,
        THREE_G,
        THREE_POINT5_G,
        FOUR_G
    }

    enum class LatencyGeneration {
        UNKNOWN,
        TWO_G,
        TWO_G_P,
        THREE_G,
        THREE_G_P,
        FOUR_G
    }

    /**
     * Groups a TelephonyManager network type code by the latency expected of it.
     */
    @JvmStatic
    fun getLatencyGeneration(networkType: Int): LatencyGeneration = when (networkType) {
        1, 4, 11 -> LatencyGeneration.TWO_G
        2, 7 -> LatencyGeneration.TWO_G_P
        3, 5, 6, 12, 14 -> LatencyGeneration.THREE_G
        8, 9, 10, 15 -> LatencyGeneration.THREE_G_P
        13, 18, 19, 20 -> LatencyGeneration.FOUR_G
        else -> LatencyGeneration.UNKNOWN
    }
}
