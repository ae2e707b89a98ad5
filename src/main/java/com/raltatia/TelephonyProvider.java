package com.raltatia;

import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * The telephony source of the SDK: the TelephonyManager of one subscription and the phone state
 * its listener keeps.
 */
public abstract class TelephonyProvider {
    public Context context;
    public TelephonyManager telephonyManager;
    public int subscriptionId = -1;

    public abstract boolean setSubscriptionId(int subId);

    public abstract TelephonyManager getTelephonyManager() throws TelephonyUnavailableException;

    public abstract SignalStrength getSignalStrength2(long time);

    public abstract int getCallState();

    public abstract TestStatus getOverrideNetworkType();

    public abstract ConnectionChangeEvent getSnapshot();

    public abstract void reset();

    public abstract void registerCallbacks();

    public abstract void unregisterCallbacks();

    public abstract void updateCellLocationCallback();

    public abstract RadioTechnology getNetworkType();

    public abstract BackgroundRestriction getConnectionState();

    public abstract ServiceState getServiceState();
}
