package com.raltatia

import android.content.Context
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

/**
 * The default telephony manager and one per active subscription; without phone permission only
 * the default.
 */
class TelephonyManagerRepository(private val context: Context) {
    val defaultTelephonyManager: TelephonyManager?
        get() = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    fun telephonyManagers(): Map<Int, TelephonyManager?> {
        val subscriptions = try {
            (context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager?)
                ?.activeSubscriptionInfoList.orEmpty()
        } catch (e: SecurityException) {
            emptyList()
        }
        return subscriptions.associate { it.subscriptionId to defaultTelephonyManager?.createForSubscriptionId(it.subscriptionId) }
    }
}
