package com.raltatia

import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher

/**
 * Holds the speed test's configuration, NR matching, cell info and network helpers together;
 * networkHelper may be null.
 */
class SpeedTestDependencies(
    val configRepository: ConfigRepository,
    val nrStateRegexMatcher: NrStateRegexMatcher,
    val deviceApi: CellInfoCollector,
    val networkHelper: Marker?
)
