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
    public final Boolean getSimBoolA(final int simIndex) {
        // Every getter returns null whatever the index, so callers must null-check the boxed
        // results instead of unboxing them.
        return null;
    }

    /** @return null */
    @Override
    public final Integer getSimIntA() {
        return null;
    }

    /** @return null */
    @Override
    public final Boolean getSimBoolB(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final Integer getSimIntB() {
        return null;
    }

    /** @return null */
    @Override
    public final String getSimStringA() {
        return null;
    }

    /** @return null */
    @Override
    public final String getSimStringB(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final String getSimStringC(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final Boolean getSimBoolC(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final Boolean getSimBoolD(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final Integer getSimIntC(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final String getSimStringD(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final Integer getSimIntD(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final Boolean getSimBoolE(final int simIndex) {return null;}

    /** @return null */
    @Override
    public final String getSimStringE(final int simIndex) {
        return null;
    }

    /** @return null */
    @Override
    public final Integer getSimIntE(final int simIndex) {return null;}

    /** @return null */
    @Override
    public final Integer getSimIntF(final int simIndex) {
        return null;
    }

    /**
     * Assigned when the object is built, before getSimSlots can run, so the slot list is never
     * null; it is a read-only empty list shared with all users.
     */
    public final List<Integer> emptyIndices = CollectionsKt.emptyList();
}
