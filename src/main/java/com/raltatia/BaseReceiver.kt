package com.raltatia

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * A receiver registered for a trigger family: each broadcast it receives tells the family's data
 * sources that their triggers may have changed.
 */
open class BaseReceiver(
    serviceLocator: ServiceLocator,
    private val intentFilter: IntentFilter,
    private val dataSources: () -> List<TriggerDataSource?>,
) : ServiceLocatorReceiver(serviceLocator), IntentFilterProvider {

    override fun getIntentFilter(): IntentFilter = intentFilter

    override fun handleIntent(context: Context, intent: Intent) {
        dataSources().forEach { it?.notifyListener() }
    }
}
