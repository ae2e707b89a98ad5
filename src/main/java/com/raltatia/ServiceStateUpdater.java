package com.raltatia;

import android.telephony.TelephonyManager;

/**
 * Reads the current service state on the detector's thread and hands it to the detector.
 */
public final class ServiceStateUpdater implements Runnable {
    public final ServiceStateDetector detector;
    public final TelephonyManager telephonyManager;

    public ServiceStateUpdater(ServiceStateDetector detector, TelephonyManager telephonyManager) {
        this.detector = detector;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public void run() {
        // Without phone permission the read throws and the detector keeps what it had.
        try {
            if (telephonyManager != null && detector.active.get()) {
                detector.handleServiceState(telephonyManager.getServiceState());
            }
        } catch (SecurityException e) {
        }
    }
}
