/*
 * Runnable that, when a TelephonyManager is present, attaches a new ServiceStateListener to the
 * detector and registers it with the manager for phone-state events.
 */
package com.raltatia;

import android.telephony.TelephonyManager;

public final class PhoneStateRegistrar implements Runnable {
	public final ServiceStateDetector monitor;
	public final TelephonyManager telephonyManager;

	public PhoneStateRegistrar(ServiceStateDetector monitor, TelephonyManager manager) {
		this.monitor = monitor;
		this.telephonyManager = manager;
	}

	@Override
	public void run() {
		if (telephonyManager != null) {
			monitor.phoneListener = new ServiceStateDetector.ServiceStateListener(monitor);
			// The event mask grows from 1 to 1048577 when display info is supported and enabled in
			// callbacks, or is permitted while the detector is enabled.
			int eventFlags = 1;
			ServiceStateDetector detector = monitor;
			if (detector.subscriptionProvider.isDisplayInfoSupported() && detector.callbacks.displayInfoEnabled
					|| detector.subscriptionProvider.isDisplayInfoPermitted()
							&& ServiceStateDetector.isEnabled(detector)) {
				eventFlags = 1048577;
			}
			this.telephonyManager.listen(monitor.phoneListener, eventFlags);
		}
	}
}
