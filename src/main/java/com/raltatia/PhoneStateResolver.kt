/*
 * Builds a PhoneState for the current subscription from the telephony managers and phone-state
 * repositories held by the service locator. resolvePhoneState first looks for the manager of the
 * preferred subscription. If one is found, selectBestRepository picks the repository whose
 * readings agree with that manager. Otherwise it falls back to the default manager and the first
 * repository. buildPhoneStateInfo does the assembling for both paths and also for the comparison,
 * so one selection builds two states for each repository it checks.
 */
package com.raltatia

import android.telephony.TelephonyManager

class PhoneStateResolver(private val serviceLocator: ServiceLocator) {

    fun resolvePhoneState(): PhoneState {
        val retryTargettingSubscriptionManager =
            serviceLocator.telephonyManagerRepository().telephonyManagers().entries.firstOrNull {
                // The check is written as `== true`, so a null answer counts as not preferred.
                serviceLocator.networkStateUtil().isPreferredSubscription(it.key) == true
            }
        if (retryTargettingSubscriptionManager != null) {
            val manager = retryTargettingSubscriptionManager.value
            val repository =
                selectBestRepository(
                    serviceLocator.subscriptionId(),
                    manager,
                    serviceLocator.telephonyPhoneStateRepositories()
                )
            // The same subscription id is used both for choosing the repository and for the
            // returned state.
            return buildPhoneStateInfo(manager, repository, serviceLocator.subscriptionId())
        }
        // With no preferred manager, the default manager is used; first() throws if the repository
        // list is empty.
        return buildPhoneStateInfo(
            serviceLocator.telephonyManagerRepository().defaultTelephonyManager,
            serviceLocator.telephonyPhoneStateRepositories().first(),
            serviceLocator.subscriptionId()
        )
    }

    fun buildPhoneStateInfo(
        manager: TelephonyManager?,
        telephonyPhoneStateRepository: TelephonyPhoneStateRepository,
        subscriptionId: Int
    ): PhoneState {
        val permissionsChecker = serviceLocator.permissionsChecker()
        val androidNetworkStateWrapper = serviceLocator.androidNetworkStateWrapper()
        val networkStateUtil = serviceLocator.networkStateUtil()
        val networkStateRepository = serviceLocator.networkStateRepository
        val cellularSignalRepository = serviceLocator.cellularSignalRepository()
        // A new NetworkTypeResolver is built on each call around the given repository, so
        // network-type readings come from the same repository the state uses.
        val nrStateResolver = serviceLocator.nrStateResolverFactory().let { factory ->
            NetworkTypeResolver(
                telephonyPhoneStateRepository,
                factory.regexMatcher,
                factory.configRepository,
                factory.permissionsChecker,
                factory.androidDevice
            )
        }
        val phoneStateUtil = serviceLocator.deviceSdk()
        // The job config is read from the config repository again on every call, not cached here.
        val jobConfig = serviceLocator.configRepository().getConfig().jobConfig
        return PhoneState(
            permissionsChecker,
            cellularSignalRepository,
            manager,
            androidNetworkStateWrapper,
            networkStateUtil,
            telephonyPhoneStateRepository,
            networkStateRepository,
            nrStateResolver,
            phoneStateUtil,
            subscriptionId,
            jobConfig
        )
    }

    fun selectBestRepository(
        subscriptionId: Int,
        manager: TelephonyManager?,
        repositories: List<TelephonyPhoneStateRepository>
    ): TelephonyPhoneStateRepository {
        // For each repository, one state is built with the given manager and one with the
        // repository's own manager, and their SIM and network readings are compared.
        repositories.forEach {
            val firstState = buildPhoneStateInfo(manager, it, subscriptionId)
            val secondState = buildPhoneStateInfo(it.telephonyManager, it, subscriptionId)
            // A null manager never matches, so it always falls through to the first repository; a
            // null SIM state counts as 0 on both sides.
            if (null != manager &&
                firstState.simCarrierId() == secondState.simCarrierId() &&
                firstState.telephonyManager?.simCountryIso == secondState.telephonyManager?.simCountryIso &&
                firstState.simOperator() == secondState.simOperator() &&
                firstState.simOperatorName() == secondState.simOperatorName() &&
                firstState.dataNetworkType() == secondState.dataNetworkType() &&
                (firstState.telephonyManager?.simState ?: 0) == (secondState.telephonyManager?.simState ?: 0) &&
                firstState.phoneType() == secondState.phoneType() &&
                firstState.networkOperator() == secondState.networkOperator() &&
                firstState.networkOperatorName() == secondState.networkOperatorName() &&
                firstState.networkType() == secondState.networkType() &&
                firstState.networkCountryIso() == secondState.networkCountryIso()) {
                return it
            }
        }
        // If no repository matches, the first is returned; this throws on an empty list.
        return repositories.first()
    }
}
