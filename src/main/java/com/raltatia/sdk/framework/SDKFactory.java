package com.raltatia.sdk.framework;

/**
 * Hands out the one framework SDK of the process.
 */
public final class SDKFactory {
    private static final AnalyticsSDK sdk = new SDKStandard();

    public static AnalyticsSDK getTheSDK() {
        return sdk;
    }
}
