/*
 * Exposes SIM subscription details looked up by index, plus the active subscription count, a
 * fallback subscription ID, the slot list and MCC/MNC data as JSON. Boxed return types let
 * implementations return null instead of a value.
 */
package com.raltatia;

import java.util.List;

public interface SimInfoProvider {
    String getMccMncJson();

    Integer getActiveSubscriptionCount();

    Boolean isQuaternarySubscription(int index);

    String getValidMccMnc(int index);

    Integer getFallbackSubscriptionId();

    Boolean isTertiarySubscription(int index);

    String getMccMnc(int index);

    Integer getDataRoaming(int index);

    Boolean isPrimarySubscription(int index);

    String getDisplayName(int index);

    Integer getSubscriptionId(int index);

    Boolean isEmbedded(int index);

    String getCarrierName(int index);

    Integer getSimSlotIndex(int index);

    Boolean isSecondarySubscription(int index);

    Integer getCardId(int index);

    List<Integer> getSimSlots();
}
