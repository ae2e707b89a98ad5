/*
 * Bundles four collaborators so they can be passed as one constructor argument.
 */
package com.raltatia

class LocationDependencies(
    val backgroundConfig: BackgroundConfig,
    val permissionChecker: NetworkStateSource,
    val executorFactory: ExecutorFactory,
    val deviceSdk: AudioStateManager
)
