package com.raltatia

/**
 * Prepares the SDK's shared handler thread before the SDK is initialised.
 */
class SdkStartupHandler {
    fun prepare() {
        HandlerProvider.ensureHandler()
    }
}
