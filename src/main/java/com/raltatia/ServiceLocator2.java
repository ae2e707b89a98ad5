package com.raltatia;

import com.raltatia.sdk.framework.SdkState;

/**
 * Holds the one telephony provider of the process, a TelephonyStateMonitor2 on the SDK's
 * context.
 */
public final class ServiceLocator2 {
    private static TelephonyProvider provider;

    public static synchronized TelephonyProvider getInstance() {
        if (provider == null) {
            provider = new TelephonyStateMonitor2();
            provider.context = SdkState.context;
        }
        return provider;
    }

    public static TelephonyProvider getProvider() {
        return getInstance();
    }
}
