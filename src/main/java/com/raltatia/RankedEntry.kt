package com.raltatia

/**
 * One video config item: its weight in the platform roll, quality, stream or page link, and the
 * platform routine that plays it.
 */
data class RankedEntry(
    val probability: Int,
    val quality: String,
    val resource: String,
    val routine: String
) {
    val rank: Int get() = probability
    val weight: Int get() = probability
    val url: String get() = resource
    val platform: String get() = routine

    companion object {
        /**
         * Copy in which each set bit of mask (1 rank, 2 quality, 4 resource, 8 routine) keeps the
         * entry's own value.
         */
        @JvmStatic
        fun copyWithRank(entry: RankedEntry, rank: Int, quality: String?, resource: String?, mask: Int) = RankedEntry(
            if (mask and 1 != 0) entry.probability else rank,
            if (mask and 2 != 0) entry.quality else quality!!,
            if (mask and 4 != 0) entry.resource else resource!!,
            entry.routine
        )
    }
}

/**
 * The video part of a task config: the items to choose from, the test timeout in milliseconds,
 * and how stream links are resolved.
 */
data class VideoConfig(
    val items: List<RankedEntry> = emptyList(),
    val timeout: Long = 0,
    val urlResolverType: String = "",
    // The old VIDEO job's countdowns; each is the config's timeout unless given.
    val globalTimeout: Long = timeout,
    val initialisationTimeout: Long = timeout,
    val bufferingTimeout: Long = timeout,
    val seekingTimeout: Long = timeout,
    val videoInfoRequestTimeout: Long = timeout
)
