package com.raltatia;

import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;

/**
 * The detector's service-state callback on API 31 and later, where TelephonyCallback replaces
 * PhoneStateListener.
 */
public final class ServiceStateSnapshot extends TelephonyCallback implements TelephonyCallback.ServiceStateListener {
    public final ServiceStateDetector detector;

    public ServiceStateSnapshot(ServiceStateDetector detector) {
        this.detector = detector;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        detector.handleServiceState(serviceState);
    }
}
