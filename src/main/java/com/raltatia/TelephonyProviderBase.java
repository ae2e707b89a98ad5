/*
 * Caches a TelephonyManager per subscription. setSubscriptionId drops the cache when the ID
 * changes, and getTelephonyManager rebuilds it lazily, scoping it to the subscription unless the
 * ID is -1.
 */
package com.raltatia;

import android.telephony.TelephonyManager;

public abstract class TelephonyProviderBase extends TelephonyProvider {

  @Override
  public final boolean setSubscriptionId(int subId) {
    // Returns false for an unchanged ID so the cached manager is kept; true means the next
    // getTelephonyManager call creates a new one.
    if (subscriptionId == subId) {
      return false;
    }
    telephonyManager = null;
    subscriptionId = subId;
    return true;
  }

  @Override
  public final TelephonyManager getTelephonyManager() throws TelephonyUnavailableException {
    if (telephonyManager == null) {
      try {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);

        if (subscriptionId != -1) {
          tm = tm.createForSubscriptionId(subscriptionId);
        }

        telephonyManager = tm;
      } catch (Exception e) {
        SessionRegistry.logError(LogLevel.WARNING.high, "TUTelephonyManager",
            StringUtils2.newBuilder("Exception while getting telephony service: ")
                .append(e.getMessage())
                .toString(),
            e);

        // DeadSystemException is detected by the text of the class name. Both paths log first,
        // then wrap the failure in TelephonyUnavailableException.
        if (e.getClass().toString().contains("DeadSystemException")) {
          throw new TelephonyUnavailableException(
              "DeadSystemException was thrown by TUTelephonyManager.");
        }

        throw new TelephonyUnavailableException(StringUtils2.newBuilder(
            "An Exception was thrown by TUTelephonyManager. Exception: ")
            .append(e.getMessage())
            .toString());
      }
    }

    return telephonyManager;
  }
}
