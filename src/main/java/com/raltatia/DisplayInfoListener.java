/*
 * Callback contract for telephony display-info updates and service-state updates, delivered as
 * TelephonyDisplayInfo or ServiceStateInfo.
 */
package com.raltatia;

import android.telephony.TelephonyDisplayInfo;

public interface DisplayInfoListener {
    void handleDisplayInfo(final TelephonyDisplayInfo telephonyDisplayInfo);
    void handleServiceState(final ServiceStateInfo serviceState);
    void handleServiceStateChange(final ServiceStateInfo serviceState);
    void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo);
}
