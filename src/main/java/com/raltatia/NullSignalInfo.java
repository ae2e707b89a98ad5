package com.raltatia;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * {@link SimInfoProvider} that reports no SIM slots and no values.
 */
public final class NullSignalInfo implements SimInfoProvider {

    /** @return empty list */
    @Override
    public final List<Integer> getSimSlots() {return emptyIndices;}

    /** @return null */
    @Override
    public final Boolean isQuaternarySubscription(final int simIndex) {
        // Every getter returns null whatever the index, so callers must null-check the boxed
        // results instead of unboxing them.
        return null;
    }

    /** @return null */
    @Override
    public final Integer getActiveSubscriptionCount() {
        return null;
    }

    /** @return null */
    @Override
    public final Boolean isTertiarySubscription(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final Integer getFallbackSubscriptionId() {
        return null;
    }

    /** @return null */
    @Override
    public final String getMccMncJson() {
        return null;
    }

    /** @return null */
    @Override
    public final String getValidMccMnc(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final String getMccMnc(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final Boolean isPrimarySubscription(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final Boolean isEmbedded(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final Integer getDataRoaming(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final String getDisplayName(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final Integer getSubscriptionId(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final Boolean isSecondarySubscription(final int simIndex) {return null;}

    /** @return null */
    @Override
    public final String getCarrierName(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final Integer getSimSlotIndex(final int simIndex) {return null;}

    /** @return null */
    @Override
    public final Integer getCardId(final int simIndex) {
        return null;
    }

    /**
     * Assigned when the object is built, before getSimSlots can run, so the slot list is never
     * null; it is a read-only empty list shared with all users.
     */
    public final List<Integer> emptyIndices = CollectionsKt.emptyList();
}
