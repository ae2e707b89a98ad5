/*
 * Returns the telephony manager's current SignalStrength and ignores the time argument; any
 * exception is logged as a warning and null is returned.
 */
package com.raltatia;

import android.telephony.SignalStrength;

public abstract class TelephonySignalProvider extends TelephonyProviderBase {
    @Override
    public final SignalStrength getSignalStrength2(long time) {
        try {
            return getTelephonyManager().getSignalStrength();
        } catch (Exception e) {
            StringBuilder message = StringUtils2.newBuilder("Exception in telephonyManager.getSignalStrength()");
            ExceptionLogger.logWithMessage(e, message, LogLevel.WARNING.high, "TUTelephonyManager", e);
            return null;
        }
    }
}
