/*
 * Answers ConnectivityChecker queries from a NetworkStateSource: isAvailable returns isMetered
 * directly, while isRunning and isFinished return true whenever the source gives null.
 */
package com.raltatia

class PermissionStatusProvider(
    private val permissionChecker: NetworkStateSource,
) : ConnectivityChecker {

    override fun isAvailable(): Boolean = permissionChecker.isMetered()

    override fun isRunning(): Boolean = permissionChecker.isCharging() ?: true

    override fun isFinished(): Boolean = permissionChecker.isMobileDataEnabled() ?: true
}
