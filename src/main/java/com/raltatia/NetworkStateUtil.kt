package com.raltatia

import android.telephony.SubscriptionManager

/**
 * Which subscription carries mobile data.
 */
class NetworkStateUtil {
    fun defaultDataSubscriptionId(): Int = SubscriptionManager.getDefaultDataSubscriptionId()

    // Null while no subscription carries data.
    fun isPreferredSubscription(subscriptionId: Int): Boolean? {
        val preferred = defaultDataSubscriptionId()
        return if (preferred == SubscriptionManager.INVALID_SUBSCRIPTION_ID) null else preferred == subscriptionId
    }
}
