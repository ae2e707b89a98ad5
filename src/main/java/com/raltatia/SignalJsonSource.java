package com.raltatia;

import android.telephony.ServiceState;
import android.telephony.SignalStrength;

/**
 * Signal values kept from the telephony callbacks and given back as JSON.
 */
public interface SignalJsonSource {
    void onSignalStrengthChanged(SignalStrength signalStrength);

    void updateFromServiceState(ServiceState serviceState, String modeString);

    Integer getNrState();

    Integer getNrArfcn();

    Integer getNrFrequencyRange();

    Integer getNrBearer();

    String toJson();
}
