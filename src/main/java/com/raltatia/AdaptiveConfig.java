/*
 * Immutable, serializable value holding adaptive-playback tuning numbers: quality-switch
 * durations, a bandwidth fraction, a sliding-window weight, a bandwidth override, initial bitrate
 * estimates split by network type, and live offsets. Every field is public and final and is set
 * once by the constructor. equals, hashCode and toString all walk the fields in
 * constructor-parameter order. A field added later must go into the constructor and all three
 * methods, or equal objects could hash differently.
 */
package com.raltatia;

import java.io.Serializable;

/**
 * Instances compare by value: equals and hashCode cover all eighteen fields.
 */
public final class AdaptiveConfig implements Serializable {
    public final long initialBitrateEstimate;
    public final long initialBitrateEstimate2G;
    public final long initialBitrateEstimate3G;
    public final long initialBitrateEstimate5G;
    public final long initialBitrateEstimate5GMmWave;
    public final long initialBitrateEstimate5GNsa;
    public final long initialBitrateEstimate5GSa;
    public final long initialBitrateEstimateLte;
    public final long initialBitrateEstimateWifi;
    public final long liveMaxOffsetMs;
    public final long liveMinOffsetMs;
    public final long liveTargetOffsetMs;
    public final int maxDurationForQualityDecreaseMs;
    public final int minDurationForQualityIncreaseMs;
    public final int minDurationToRetainAfterDiscardMs;
    public final float bandwidthFraction;
    public final int slidingWindowMaxWeight;
    public final int bandwidthOverride;

    /**
     * Takes eighteen positional arguments whose order differs from the field declarations. Several
     * adjacent ones share the long type, so swapping two estimates compiles silently. No value is
     * checked: negative durations, a fraction outside 0 to 1, or a minimum offset above the
     * maximum are stored as given.
     */
    public AdaptiveConfig(int minDurationForQualityIncreaseMs,
                          int maxDurationForQualityDecreaseMs,
                          int minDurationToRetainAfterDiscardMs,
                          float bandwidthFraction,
                          long initialBitrateEstimate,
                          int slidingWindowMaxWeight,
                          int bandwidthOverride,
                          long initialBitrateEstimateWifi,
                          long initialBitrateEstimate2G,
                          long initialBitrateEstimate3G,
                          long initialBitrateEstimateLte,
                          long initialBitrateEstimate5G,
                          long initialBitrateEstimate5GNsa,
                          long initialBitrateEstimate5GSa,
                          long initialBitrateEstimate5GMmWave,
                          long liveTargetOffsetMs,
                          long liveMinOffsetMs,
                          long liveMaxOffsetMs) {
        this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs;
        this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs;
        this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs;
        this.bandwidthFraction = bandwidthFraction;
        this.initialBitrateEstimate = initialBitrateEstimate;
        this.slidingWindowMaxWeight = slidingWindowMaxWeight;
        this.bandwidthOverride = bandwidthOverride;
        this.initialBitrateEstimateWifi = initialBitrateEstimateWifi;
        this.initialBitrateEstimate2G = initialBitrateEstimate2G;
        this.initialBitrateEstimate3G = initialBitrateEstimate3G;
        this.initialBitrateEstimateLte = initialBitrateEstimateLte;
        this.initialBitrateEstimate5G = initialBitrateEstimate5G;
        this.initialBitrateEstimate5GNsa = initialBitrateEstimate5GNsa;
        this.initialBitrateEstimate5GSa = initialBitrateEstimate5GSa;
        this.initialBitrateEstimate5GMmWave = initialBitrateEstimate5GMmWave;
        this.liveTargetOffsetMs = liveTargetOffsetMs;
        this.liveMinOffsetMs = liveMinOffsetMs;
        this.liveMaxOffsetMs = liveMaxOffsetMs;
    }

    /**
     * Returns the same raw int as the public bandwidthOverride field, with nothing applied to it.
     */
    public final int getBandwidthOverride() {
        return this.bandwidthOverride;
    }

    @Override
    public int hashCode() {
        // Folds each field into a running total by multiplying by 31 and adding, in constructor
        // order; ints wrap on overflow. Longs go through Long.hashCode, which XORs their high and
        // low 32 bits. The float goes through floatToIntBits so it agrees with Float.compare in
        // equals. For example, with minDurationForQualityIncreaseMs 10000 and
        // maxDurationForQualityDecreaseMs 25000, the total after two fields is 10000 * 31 + 25000
        // = 335000.
        return (((((((((((((((((((((((((((((((((this.minDurationForQualityIncreaseMs * 31) + this.maxDurationForQualityDecreaseMs) * 31) + this.minDurationToRetainAfterDiscardMs) * 31) + Float.floatToIntBits(this.bandwidthFraction)) * 31) + Long.hashCode(this.initialBitrateEstimate)) * 31) + this.slidingWindowMaxWeight) * 31) + this.bandwidthOverride) * 31) + Long.hashCode(this.initialBitrateEstimateWifi)) * 31) + Long.hashCode(this.initialBitrateEstimate2G)) * 31) + Long.hashCode(this.initialBitrateEstimate3G)) * 31) + Long.hashCode(this.initialBitrateEstimateLte)) * 31) + Long.hashCode(this.initialBitrateEstimate5G)) * 31) + Long.hashCode(this.initialBitrateEstimate5GNsa)) * 31) + Long.hashCode(this.initialBitrateEstimate5GSa)) * 31) + Long.hashCode(this.initialBitrateEstimate5GMmWave)) * 31) + Long.hashCode(this.liveTargetOffsetMs)) * 31) + Long.hashCode(this.liveMinOffsetMs)) * 31) + Long.hashCode(this.liveMaxOffsetMs);
    }

    @Override
    public String toString() {
        // Lists every field as name=value in constructor order inside AdaptiveConfig( ... ), so
        // two printed configs line up field by field.
        return "AdaptiveConfig(minDurationForQualityIncreaseMs=" + this.minDurationForQualityIncreaseMs + ", maxDurationForQualityDecreaseMs=" + this.maxDurationForQualityDecreaseMs + ", minDurationToRetainAfterDiscardMs=" + this.minDurationToRetainAfterDiscardMs + ", bandwidthFraction=" + this.bandwidthFraction + ", initialBitrateEstimate=" + this.initialBitrateEstimate + ", slidingWindowMaxWeight=" + this.slidingWindowMaxWeight + ", bandwidthOverride=" + this.bandwidthOverride + ", initialBitrateEstimateWifi=" + this.initialBitrateEstimateWifi + ", initialBitrateEstimate2G=" + this.initialBitrateEstimate2G + ", initialBitrateEstimate3G=" + this.initialBitrateEstimate3G + ", initialBitrateEstimateLte=" + this.initialBitrateEstimateLte + ", initialBitrateEstimate5G=" + this.initialBitrateEstimate5G + ", initialBitrateEstimate5GNsa=" + this.initialBitrateEstimate5GNsa + ", initialBitrateEstimate5GSa=" + this.initialBitrateEstimate5GSa + ", initialBitrateEstimate5GMmWave=" + this.initialBitrateEstimate5GMmWave + ", liveTargetOffsetMs=" + this.liveTargetOffsetMs + ", liveMinOffsetMs=" + this.liveMinOffsetMs + ", liveMaxOffsetMs=" + this.liveMaxOffsetMs + ")";
    }

    @Override
    public boolean equals(Object obj) {
        // Identity short-cut: the same instance is equal without comparing the eighteen fields.
        if (this == obj) {
            return true;
        }
        // instanceof rejects null and other types, and because the class is final no subclass can
        // break symmetry. The float uses Float.compare rather than ==, so NaN matches NaN and 0.0f
        // differs from -0.0f, just as floatToIntBits does in hashCode. Every other field uses ==.
        if ((obj instanceof AdaptiveConfig) && minDurationForQualityIncreaseMs == ((AdaptiveConfig) obj).minDurationForQualityIncreaseMs && maxDurationForQualityDecreaseMs == ((AdaptiveConfig) obj).maxDurationForQualityDecreaseMs && minDurationToRetainAfterDiscardMs == ((AdaptiveConfig) obj).minDurationToRetainAfterDiscardMs && Float.compare(this.bandwidthFraction, ((AdaptiveConfig) obj).bandwidthFraction) == 0 && this.initialBitrateEstimate == ((AdaptiveConfig) obj).initialBitrateEstimate && slidingWindowMaxWeight == ((AdaptiveConfig) obj).slidingWindowMaxWeight && this.bandwidthOverride == ((AdaptiveConfig) obj).bandwidthOverride && this.initialBitrateEstimateWifi == ((AdaptiveConfig) obj).initialBitrateEstimateWifi && this.initialBitrateEstimate2G == ((AdaptiveConfig) obj).initialBitrateEstimate2G && this.initialBitrateEstimate3G == ((AdaptiveConfig) obj).initialBitrateEstimate3G && this.initialBitrateEstimateLte == ((AdaptiveConfig) obj).initialBitrateEstimateLte && this.initialBitrateEstimate5G == ((AdaptiveConfig) obj).initialBitrateEstimate5G && this.initialBitrateEstimate5GNsa == ((AdaptiveConfig) obj).initialBitrateEstimate5GNsa && this.initialBitrateEstimate5GSa == ((AdaptiveConfig) obj).initialBitrateEstimate5GSa && this.initialBitrateEstimate5GMmWave == ((AdaptiveConfig) obj).initialBitrateEstimate5GMmWave && this.liveTargetOffsetMs == ((AdaptiveConfig) obj).liveTargetOffsetMs && this.liveMinOffsetMs == ((AdaptiveConfig) obj).liveMinOffsetMs && this.liveMaxOffsetMs == ((AdaptiveConfig) obj).liveMaxOffsetMs) {
            return true;
        }
        return false;
    }
}
