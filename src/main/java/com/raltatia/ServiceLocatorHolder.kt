package com.raltatia

/**
 * The one ServiceLocator, under the names its callers use.
 */
object ServiceLocatorHolder {
    @JvmStatic
    val locator: ServiceLocator
        get() = ServiceLocator.INSTANCE

    @JvmStatic
    val instance: ServiceLocator
        get() = ServiceLocator.INSTANCE
}
