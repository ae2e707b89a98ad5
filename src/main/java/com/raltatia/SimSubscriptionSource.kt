/*
 * Answers SIM and subscription questions from SubscriptionManager, gated on
 * permissionChecker.isCharging() and on the device SDK level. Most per-id getters go through
 * Int.getSubscriptionInfo, which gives null when the gate is false, when the manager is null or
 * when the lookup hits NoClassDefFoundError. The is...Subscription checks instead compare against
 * ids given to the constructor. The MCC/MNC JSON is computed once, lazily, and then cached for the
 * object's lifetime.
 */
package com.raltatia

import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import org.json.JSONArray

internal class SimSubscriptionSource(
    private val deviceSdk: AudioStateManager,
    private val permissionChecker: NetworkStateSource,
    private val subscriptionManager: SubscriptionManager?,
    private val primarySubscriptionId: Int?,
    private val secondarySubscriptionId: Int,
    private val quaternarySubscriptionId: Int?,
    private val tertiarySubscriptionId: Int?,
    private val fallbackSubscriptionId: Int?,
) : SimInfoProvider {

    private val _mccMncJson: String by lazy {
        // The gate is read in different ways: this check and getSubscriptionInfo go ahead when
        // isCharging() returns null, while getActiveSubscriptionCount and getSimSlots treat null
        // like false.
        if (permissionChecker.isCharging() == false) {
            ""
        } else {
            subscriptionManager?.activeSubscriptionInfoList?.let { list ->
                val mccMncList = mutableListOf<String?>()

                // formatMccMnc on a non-null info never returns null, so each active subscription
                // adds one entry; mcc 310 and mnc 260 give "310260", and the result is ["310260"].
                list.forEach { subscriptionInfo ->
                    subscriptionInfo.formatMccMnc()?.let { mccMncList.add(it) }
                }

                if (mccMncList.isNotEmpty()) {
                    JSONArray(mccMncList).toString()
                } else {
                    null
                }

            }.orEmpty()
        }
    }

    override fun getMccMncJson(): String {
        return _mccMncJson
    }

    override fun getActiveSubscriptionCount(): Int? {
        if (permissionChecker.isCharging() == true) {
            return subscriptionManager?.activeSubscriptionInfoCount
        }

        return null
    }

    /**
     * A null stored id never equals an Int, so these checks return false rather than null.
     */
    override fun isQuaternarySubscription(subscriptionId: Int): Boolean? {
        return quaternarySubscriptionId == subscriptionId
    }

    override fun isTertiarySubscription(subscriptionId: Int): Boolean? {
        return tertiarySubscriptionId == subscriptionId
    }

    override fun isPrimarySubscription(subscriptionId: Int): Boolean? {
        return primarySubscriptionId == subscriptionId
    }

    /**
     * Null both when the info is missing and below Pie, where SubscriptionInfo.isEmbedded is not
     * available.
     */
    override fun isEmbedded(subscriptionId: Int): Boolean? {
        val subscriptionInfo = subscriptionId.getSubscriptionInfo()

        return if (subscriptionInfo == null) {
            null
        } else {
            if (deviceSdk.isAtLeastPie()) {
                subscriptionInfo.isEmbedded
            } else {
                null
            }
        }
    }

    override fun isSecondarySubscription(subscriptionId: Int): Boolean? {
        return secondarySubscriptionId == subscriptionId
    }

    override fun getFallbackSubscriptionId(): Int? {
        return fallbackSubscriptionId
    }

    override fun getDataRoaming(subscriptionId: Int): Int? {
        return subscriptionId.getSubscriptionInfo()?.dataRoaming
    }

    override fun getSubscriptionId(subscriptionId: Int): Int? {
        return subscriptionId.getSubscriptionInfo()?.subscriptionId
    }

    override fun getSimSlotIndex(subscriptionId: Int): Int? {
        return subscriptionId.getSubscriptionInfo()?.simSlotIndex
    }

    override fun getCardId(subscriptionId: Int): Int? {
        val subscriptionInfo = subscriptionId.getSubscriptionInfo()

        return if (subscriptionInfo == null) {
            null
        } else {
            // cardId needs Q or above; older devices get null.
            if (deviceSdk.isAtLeastQ()) {
                subscriptionInfo.cardId
            } else {
                null
            }
        }
    }

    override fun getValidMccMnc(subscriptionId: Int): String? {
        return subscriptionId.getSubscriptionInfo()?.formatMccMnc()?.takeUnless { it == "null" }
    }

    override fun getMccMnc(subscriptionId: Int): String? {
        return subscriptionId.getSubscriptionInfo()?.formatMccMnc()
    }

    override fun getDisplayName(subscriptionId: Int): String? {
        return subscriptionId.getSubscriptionInfo()?.displayName?.toString()
    }

    override fun getCarrierName(subscriptionId: Int): String? {
        return subscriptionId.getSubscriptionInfo()?.carrierName?.toString()
    }

    /**
     * The list holds each active subscription's subscriptionId, in the order the manager returns
     * them.
     */
    override fun getSimSlots(): List<Int?> {

        if (permissionChecker.isCharging() != true) {
            return emptyList()
        }

        return subscriptionManager?.activeSubscriptionInfoList?.let { subscriptionList ->
            val simSlots = mutableListOf<Int?>()

            subscriptionList.forEach { subscriptionInfo ->
                simSlots.add(subscriptionInfo.subscriptionId)
            }

            simSlots
        }.orEmpty()

    }

    fun Int.getSubscriptionInfo(): SubscriptionInfo? {
        return this.takeIf { permissionChecker.isCharging() != false }
            // A secondary id holding Int.MAX_VALUE is never looked up on Q and above
            ?.takeUnless {
                deviceSdk.isAtLeastQ() &&
                    this == secondarySubscriptionId &&
                    secondarySubscriptionId == Int.MAX_VALUE
            }?.let {
                try {
                    // Only NoClassDefFoundError is caught; any other exception from the lookup
                    // reaches the caller.
                    subscriptionManager?.getActiveSubscriptionInfo(it)
                } catch (e: NoClassDefFoundError) {
                    null
                }
            }

    }

    fun SubscriptionInfo?.formatMccMnc(): String? =
        this?.let { "${it.mcc}${it.mnc}" }
}
