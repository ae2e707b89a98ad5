package com.raltatia;

/**
 * The adaptive playback and bandwidth-estimate settings of the last parsed media entry, as
 * AdaptiveConfig holds them; ModuleConfig.parseBandwidthConfig writes them.
 */
public final class SharedConfig {
    public static int bandwidthOverride;
    public static int minDurationForQualityIncreaseMs;
    public static int maxDurationForQualityDecreaseMs;
    public static int minDurationToRetainAfterDiscardMs;
    public static float bandwidthFraction;
    public static long initialBitrateEstimate;
    public static int slidingWindowMaxWeight;
    public static long initialBitrateEstimateWifi;
    public static long initialBitrateEstimate2G;
    public static long initialBitrateEstimate3G;
    public static long initialBitrateEstimateLte;
    public static long initialBitrateEstimate5G;
    public static long initialBitrateEstimate5GNsa;
    public static long initialBitrateEstimate5GSa;
    public static long initialBitrateEstimate5GMmWave;
}
