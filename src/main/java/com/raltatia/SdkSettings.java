package com.raltatia;

/**
 * Process-wide switches of the framework SDK. The collection service sets running and
 * stopRequested; QoS results, reports and config updates are on unless switched off.
 */
public final class SdkSettings {
    public static volatile boolean running;
    public static volatile boolean started;
    public static volatile boolean enabled;
    public static volatile boolean autoEnabled;
    public static volatile boolean pendingStart;
    public static volatile boolean stopRequested;
    public static volatile boolean qosEnabled = true;
    public static volatile boolean reportingEnabled = true;
    public static volatile boolean updatesEnabled = true;
}
