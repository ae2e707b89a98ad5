package com.raltatia

import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher

/**
 * What each NetworkTypeResolver is built with, besides its phone-state repository.
 */
class NrStateResolverFactory(
    val regexMatcher: NrStateRegexMatcher,
    val configRepository: ConfigRepository,
    val permissionsChecker: AudioStateManager,
    val androidDevice: ServiceStateParser?,
)
