/*
 * Reads embedded-SIM facts from the platform managers, returning null rather than throwing when a
 * manager is missing or the API level is too low. Equality and hash are defined over all three
 * fields.
 */
package com.raltatia;

import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccInfo;
import android.telephony.euicc.EuiccManager;

/**
 * Reads embedded SIM information such as card id, OS version, and availability.
 */
public final class EuiccInfoProbe {

    public final EuiccManager euiccManager;
    public TelephonyManager telephonyManager;
    public CellInfoCollector versionChecker;

    public EuiccInfoProbe(EuiccManager euiccManager,
                   TelephonyManager telephonyManager,
                   CellInfoCollector versionChecker) {

        this.euiccManager = euiccManager;
        this.telephonyManager = telephonyManager;
        this.versionChecker = versionChecker;
    }

    /**
     * Returns a value only when telephonyManager and versionChecker are both set and the device is
     * on API 29 or later, the level that added getCardIdForDefaultEuicc; every other path gives
     * null.
     */
    public final Integer getCardIdForDefaultEuicc() {
        if (this.telephonyManager == null) {
            return null;
        }

        if (this.versionChecker != null) {
            if (Build.VERSION.SDK_INT >= 29) {
                return this.telephonyManager.getCardIdForDefaultEuicc();
            }

            return null;
        }

        return null;
    }

    public final Boolean isEuiccEnabled() {
        if (euiccManager == null) {
            return null;
        }
        return euiccManager.isEnabled();
    }

    public final String getEuiccOsVersion() {
        if (euiccManager == null) {
            return null;
        }
        // getEuiccInfo may return null, which is passed through as a null version rather than
        // dereferenced.
        EuiccInfo euiccInfo = euiccManager.getEuiccInfo();
        if (euiccInfo == null) {
            return null;
        }
        return euiccInfo.getOsVersion();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && EuiccInfoProbe.class == object.getClass()) {
            EuiccInfoProbe that = (EuiccInfoProbe) object;
            // Each field is compared null-safely: two nulls are equal, while a null and a non-null
            // are not.
            if (euiccManager != null ? !euiccManager.equals(that.euiccManager) : that.euiccManager != null) {
                return false;
            } else if (telephonyManager != null ? !telephonyManager.equals(that.telephonyManager) : that.telephonyManager != null) {
                return false;
            }
            return versionChecker != null ? versionChecker.equals(that.versionChecker) : that.versionChecker == null;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the three field hashes in the same order as equals, with multiplier 31 and a
        // null field counting as 0, so equal probes hash alike; reassigning telephonyManager or
        // versionChecker changes the hash.
        int result = euiccManager != null ? euiccManager.hashCode() : 0;
        result = 31 * result + (telephonyManager != null ? telephonyManager.hashCode() : 0);
        result = 31 * result + (versionChecker != null ? versionChecker.hashCode() : 0);
        return result;
    }
}
