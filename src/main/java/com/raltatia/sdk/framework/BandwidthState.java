/*
 * Estimates network bitrate for ExoPlayer from the transfers it reports, keeping all measurement
 * state in static fields shared by every tracker. The tracker seeds per-network-type bitrate
 * priors, picks the current type and starts from that prior. Each finished transfer interval
 * becomes a sample weighted by the square root of its bytes in a sliding weighted window. Once
 * enough time or data has built up, the weighted median of the window becomes the estimate.
 * Network changes reported through updateListener can reset the window and fall back to the prior
 * for the new type.
 */
package com.raltatia.sdk.framework;

import android.os.Handler;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Clock;
import com.raltatia.ConnectionInformation;
import com.raltatia.ErrorLogger;
import com.raltatia.NetworkGeneration;
import com.raltatia.RadioTechnology;
import com.raltatia.NetworkType2;
import com.raltatia.NetworkType3;
import com.raltatia.WeightedPercentile;
import com.raltatia.NrBearerStatus;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class BandwidthState {

    /**
     * Like the other setters here, it returns the value it assigns.
     */
    public static HashMap setBitrateEstimates(HashMap bitrateEstimates) {
        return BandwidthState.bitrateEstimates = bitrateEstimates;
    }

    public static void resetTotalBytes() {
        totalBytes = 0;
    }

    public static void resetLastBitrateSample() {
        lastBitrateSample = 0;
    }

    public static int getCurrentType() {
        return currentType;
    }

    public static void resetTransferCount() {
        transferCount = 0;
    }

    public static void resetBytesTransferred() {
        bytesTransferred = 0;
    }

    public static void resetTransferStartTime() {
        transferStartTime = 0;
    }

    public static void resetElapsedSinceSample() {
        elapsedSinceSample = 0;
    }

    public static WeightedPercentile getSlidingPercentile() {
        return slidingPercentile;
    }

    public static WeightedPercentile setSlidingPercentile(WeightedPercentile slidingPercentile) {
        return BandwidthState.slidingPercentile = slidingPercentile;
    }

    public static Clock setClock(Clock clock) {
        return BandwidthState.clock = clock;
    }

    public static boolean setForceUpdate(boolean forceUpdate) {
        return BandwidthState.forceUpdate = forceUpdate;
    }

    public static int setCurrentType(int currentType) {
        return BandwidthState.currentType = currentType;
    }

    public static long setBitrateEstimate(long bitrateEstimate) {
        return BandwidthState.bitrateEstimate = bitrateEstimate;
    }

    /**
     * Every instance reads and writes the static fields of BandwidthState, so the most recently
     * built tracker decides the priors, window, clock and update listener that all instances use.
     */
    public static final class BandwidthTracker
            implements BandwidthMeter, TransferListener, Serializable {
        /**
         * Each construction replaces the dispatcher, so listeners added through an earlier tracker
         * stop getting events.
         */
        public static BandwidthMeter.EventListener.EventDispatcher eventDispatcher;

        public BandwidthTracker(Map<Integer, Long> bitrates, int slidingWindowMaxWeight, Clock clock, boolean forceUpdate) {

            // The priors are copied into a new HashMap, so later changes to the caller's map do
            // not affect the estimates.
            Map<Integer, Long> bitratePriors = new HashMap<>(bitrates);
            setBitrateEstimates((HashMap) bitratePriors);
            eventDispatcher = new BandwidthMeter.EventListener.EventDispatcher();
            setSlidingPercentile(new WeightedPercentile(slidingWindowMaxWeight));
            setClock(clock);
            setForceUpdate(forceUpdate);

            // A one-element array holds the last seen cellular generation, which
            // handleNetworkUpdate compares against.
            lastGenerations = new NetworkGeneration[]{NetworkGeneration.fromRadioTechnology(SdkState.getConnectionKind())};
            // isRoaming starts out holding whether NR is connected. Updates later compare their
            // isRoaming argument against it.
            isRoaming = ConnectionInformation.createCellInfoHelper(SdkState.getContext()).isNrConnected();
            setCurrentType(
                    resolveNetworkType(
                            SdkState.getNetworkClass(),
                            SdkState.getConnectionKind()));
            // The estimate starts at the prior for the current type, or at initialBitrateEstimate
            // if no prior is stored for that type.
            setBitrateEstimate(getEstimateForType(getCurrentType()));

            // Registered last, after the window and clock that handleNetworkUpdate uses have been
            // set.
            registerUpdateListener();
        }

        @Override
        public long getBitrateEstimate() {
            return bitrateEstimate;
        }

        @Override
        public void addEventListener(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
            eventDispatcher.addListener(eventHandler, eventListener);
        }

        @Override
        public void removeEventListener(BandwidthMeter.EventListener eventListener) {
            eventDispatcher.removeListener(eventListener);
        }

        @Override
        public TransferListener getTransferListener() {
            return this;
        }

        @Override
        public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            // Only the first of several overlapping transfers starts the timer, so concurrent
            // transfers share one measuring interval.
            if (transferCount == 0) {
                transferStartTime = clock.elapsedRealtime();
            }
            transferCount++;
        }

        @Override
        public synchronized void onBytesTransferred(
                DataSource source, DataSpec dataSpec, boolean isNetwork, int bytes) {
            bytesTransferred += bytes;
        }

        @Override
        public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            // Do nothing.
        }

        @Override
        public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            if (transferCount > 0) {
                long nowMs = clock.elapsedRealtime();
                // The interval runs from transferStartTime, which is reset after each sample.
                // Overlapping transfers therefore yield back-to-back intervals that do not
                // overlap.
                int sampleElapsedTimeMs = (int) (nowMs - transferStartTime);
                elapsedSinceSample += sampleElapsedTimeMs;
                totalBytes += bytesTransferred;
                if (sampleElapsedTimeMs > 0) {
                    // For example, 250,000 bytes over 500 ms gives 250000 * 8000 / 500 = 4,000,000
                    // bits per second, with a weight of sqrt(250000) = 500.
                    float bitsPerSecond = bytesTransferred * 8000.0F / sampleElapsedTimeMs;
                    WeightedPercentile percentile = slidingPercentile;
                    int weight = (int) Math.sqrt(bytesTransferred);

                    // Samples are ordered by insertion while adding, so the oldest ones come first.
                    if (percentile.sortState != 1) {
                        Collections.sort(percentile.samples, WeightedPercentile.INDEX_ORDER);
                        percentile.sortState = 1;
                    }
                    WeightedPercentile.Sample newSample;
                    // Sample objects are reused from a pool that holds at most five.
                    if (percentile.freeCount > 0) {
                        newSample = percentile.pool[--percentile.freeCount];
                    } else {
                        newSample = new WeightedPercentile.Sample();
                    }
                    newSample.index = percentile.nextIndex++;
                    newSample.weight = weight;
                    newSample.value = bitsPerSecond;
                    percentile.samples.add(newSample);
                    percentile.totalWeight += weight;

                    // Drop or shrink the oldest samples until the total weight fits the window.
                    while (percentile.totalWeight > percentile.maxWeight) {
                        int excessWeight = percentile.totalWeight - percentile.maxWeight;
                        WeightedPercentile.Sample oldestSample = percentile.samples.get(0);
                        if (oldestSample.weight <= excessWeight) {
                            percentile.totalWeight -= oldestSample.weight;
                            percentile.samples.remove(0);
                            if (percentile.freeCount < 5) {
                                percentile.pool[percentile.freeCount++] = oldestSample;
                            }
                        } else {
                            oldestSample.weight -= excessWeight;
                            percentile.totalWeight -= excessWeight;
                        }
                    }

                    // The estimate changes only after 2000 ms of measured time or 524288 bytes in
                    // total. Both counters are cleared only on a network change, so after that
                    // point every sample updates the estimate.
                    if (elapsedSinceSample >= 2000 || totalBytes >= 524288) {
                        // Weighted median of the sample values.
                        if (percentile.sortState != 0) {
                            Collections.sort(percentile.samples, WeightedPercentile.VALUE_ORDER);
                            percentile.sortState = 0;
                        }
                        // Example: values sorted as 1M (weight 300), 3M (500) and 5M (200) have a
                        // total of 1000, so the target is 500. The running sum reaches 300 and
                        // then 800, which selects 3M.
                        float desiredWeight = 0.5f * percentile.totalWeight;
                        int accumulatedWeight = 0;
                        float bitrateEstimateFloat = Float.NaN;
                        int index = 0;
                        for (; index < percentile.samples.size(); index++) {
                            WeightedPercentile.Sample currentSample = percentile.samples.get(index);
                            accumulatedWeight += currentSample.weight;
                            if (accumulatedWeight >= desiredWeight) {
                                bitrateEstimateFloat = currentSample.value;
                                break;
                            }
                        }
                        // If the loop ends without reaching the target, the largest value is used.
                        // With no samples, the estimate becomes 0.
                        if (index == percentile.samples.size() && !percentile.samples.isEmpty()) {
                            bitrateEstimateFloat = percentile.samples.get(percentile.samples.size() - 1).value;
                        }
                        bitrateEstimate = Float.isNaN(bitrateEstimateFloat) ? 0
                                : (long) bitrateEstimateFloat;
                    }

                    // An event is sent for every sample, even when the estimate did not change.
                    notifyBandwidthSample(sampleElapsedTimeMs, bytesTransferred, bitrateEstimate);
                    transferStartTime = nowMs;
                    bytesTransferred = 0;
                }
                // Decremented even when a zero-length interval produced no sample, so the count of
                // open transfers stays balanced.
                transferCount--;
            }
        }

        public final void notifyBandwidthSample(
                final int elapsedMs, final long bytes, final long bitrate) {
            // Only an event with zero elapsed time, zero bytes and an unchanged bitrate is
            // suppressed, which is what handleNetworkUpdate sends when no transfer is open.
            if (elapsedMs != 0 || bytes != 0 || bitrate != lastBitrateSample) {
                lastBitrateSample = bitrate;
                eventDispatcher.bandwidthSample(elapsedMs, bytes, bitrate);
            }
        }

        /**
         * Constructing this clears all shared measurement state and discards the window. A tracker
         * must be built again before onTransferEnd can use slidingPercentile.
         */
        public static final class BandwidthDefaults {
            public Clock defaultClock;
            public HashMap estimates;
            public int maxWeight;
            public boolean isReady;

            public BandwidthDefaults() {

                // Runs first so that maxWeight takes the value read from ExoPlayer.
                loadDefaults();

                estimates = new HashMap();
                maxWeight = BandwidthState.slidingWindowMaxWeight;
                defaultClock = Clock.DEFAULT;
                isReady = true;

                resetTransferCount();
                resetBytesTransferred();
                resetTransferStartTime();
                setCurrentType(NetworkType2.UNKNOWN.getValue());
                estimates.clear();
                resetElapsedSinceSample();
                resetTotalBytes();
                setBitrateEstimate(0L);
                resetLastBitrateSample();

                if (getSlidingPercentile() != null)
                    getSlidingPercentile().reset();
                // The window is dropped after reset(), so no later tracker shares its samples.
                setSlidingPercentile(null);
            }

            public final BandwidthDefaults putEstimate(int key, long value) {
                estimates.put(key, value);
                return this;
            }

            public final void loadDefaults() {
                // On failure the current values are kept.
                try {
                    // Reads public static constants of ExoPlayer's DefaultBandwidthMeter by
                    // reflection. For a static field, Field.get ignores its argument. If the class
                    // or field is missing, the built-in 2000 and 1,000,000 stay in place.
                    Class<?> myClass = Class.forName("com.google.android.exoplayer2.upstream.DefaultBandwidthMeter");
                    Field mySubclassTypeField = myClass.getField("DEFAULT_SLIDING_WINDOW_MAX_WEIGHT");
                    slidingWindowMaxWeight = (int) mySubclassTypeField.get(myClass);
                } catch (Exception e) {
                    ErrorLogger.logWarning(BandwidthState.class.getName(), "Error getDefaultSlidingWindowMaxWeight " + e.getMessage());
                }

                try {
                    Class<?> myClass = Class.forName("com.google.android.exoplayer2.upstream.DefaultBandwidthMeter");
                    Field mySubclassTypeField = myClass.getField("DEFAULT_INITIAL_BITRATE_ESTIMATE");
                    initialBitrateEstimate = (long) mySubclassTypeField.get(myClass);
                } catch (Exception e) {
                    ErrorLogger.logWarning(BandwidthState.class.getName(), "Error getDefaultInitialBitrateEstimate " + e.getMessage());
                }
            }
        }

        /**
         * Wi-Fi maps straight to the Wi-Fi type. Mobile is resolved by generation, NR connection
         * and frequency range. Anything else is UNKNOWN.
         */
        public final int resolveNetworkType(NetworkType3 networkClass, RadioTechnology connectionKind) {
            if (networkClass == NetworkType3.WIFI || networkClass == NetworkType3.WIFI_ROAMING) {
                return NetworkType2.TYPE_WIFI.getValue();
            } else if (networkClass == NetworkType3.MOBILE || networkClass == NetworkType3.MOBILE_ROAMING) {
                return resolveCellularType(NetworkGeneration.fromRadioTechnology(connectionKind),
                        ConnectionInformation.createCellInfoHelper(SdkState.context).isNrConnected(),
                        SdkState.nrFrequencyRange);
            } else {
                return NetworkType2.UNKNOWN.getValue();
            }
        }

        /**
         * A true isRoaming on 4G yields the 5G NSA type, and 5G on frequency range 2 yields
         * mmWave. An unknown generation gives UNKNOWN.
         */
        public static int resolveCellularType(NetworkGeneration generation, boolean isRoaming,
                                              int frequencyRange) {

            if (generation == NetworkGeneration._2G)
                return NetworkType2.TYPE_2G.getValue();

            if (generation == NetworkGeneration._3G)
                return NetworkType2.TYPE_3G.getValue();

            if (generation == NetworkGeneration._4G && isRoaming)
                return NetworkType2.TYPE_5G_NSA.getValue();

            if (generation == NetworkGeneration._4G)
                return NetworkType2.TYPE_4G.getValue();

            if (generation == NetworkGeneration._5G && frequencyRange == NrBearerStatus.FREQUENCY_RANGE_2.getValue())
                return NetworkType2.TYPE_5G_MMWAVE.getValue();

            if (generation == NetworkGeneration._5G)
                return NetworkType2.TYPE_5G_SA.getValue();

            return NetworkType2.UNKNOWN.getValue();
        }

        /**
         * A type with no stored prior falls back to initialBitrateEstimate.
         */
        public final long getEstimateForType(int networkType) {
            Long typeEstimate = bitrateEstimates.get(networkType);
            return typeEstimate == null ? initialBitrateEstimate : typeEstimate;
        }

        public final void registerUpdateListener() {
            // The static slot holds one handler, so only the latest tracker receives network
            // updates.
            BandwidthState.updateListener = this::handleNetworkUpdate;
        }

        /**
         * Acts only on a mobile network with a known generation, and only when something relevant
         * changed. That means a different generation, a changed isRoaming flag on 4G, or a changed
         * frequency range on 5G.
         */
        private void handleNetworkUpdate(RadioTechnology connectionKind, int nrFrequencyRange, boolean isRoaming) {
            NetworkGeneration currentGeneration;
            int networkType;
            if (ConnectionInformation.isOnMobileNetwork(SdkState.context)) {
                currentGeneration = NetworkGeneration.fromRadioTechnology(connectionKind);
                if (currentGeneration != NetworkGeneration.UNKNOWN
                && (lastGenerations[0] != currentGeneration || (currentGeneration == NetworkGeneration._4G && isRoaming != BandwidthState.isRoaming) || (currentGeneration == NetworkGeneration._5G && BandwidthState.lastFrequencyRange != nrFrequencyRange))) {
                    networkType = resolveCellularType(currentGeneration, isRoaming, nrFrequencyRange);
                    synchronized (this) {
                        // This holds only when the type is known and forceUpdate is set. Otherwise
                        // the estimate and window are kept, but the last seen values below are
                        // still recorded.
                        if (networkType != NetworkType2.UNKNOWN.getValue() && (networkType == NetworkType2.UNKNOWN.getValue() || forceUpdate)) {
                            int type = networkType;
                            bitrateEstimate = bitrateEstimates.get(type) == null ? initialBitrateEstimate : bitrateEstimates.get(type);
                            long nowMs = clock.elapsedRealtime();
                            // The partial interval is reported before the window is cleared, and a
                            // fresh interval starts at nowMs.
                            notifyBandwidthSample(transferCount > 0 ? (int) (nowMs - transferStartTime) : 0, bytesTransferred, getBitrateEstimate());
                            transferStartTime = nowMs;
                            bytesTransferred = 0;
                            totalBytes = 0;
                            elapsedSinceSample = 0;
                            // Clearing sets sortState to -1, so the next sample re-sorts. The
                            // sample pool is left as is.
                            slidingPercentile.samples.clear();
                            slidingPercentile.sortState = -1;
                            slidingPercentile.nextIndex = 0;
                            slidingPercentile.totalWeight = 0;
                        }
                    }
                    // Recorded even when nothing was reset, so the same change does not trigger
                    // again.
                    lastGenerations[0] = currentGeneration;
                    BandwidthState.isRoaming = isRoaming;
                    BandwidthState.lastFrequencyRange = nrFrequencyRange;
                }
            }
        }
    }

    public interface NetworkUpdateListener {
        void onNetworkUpdate(RadioTechnology connectionKind, int nrFrequencyRange, boolean isRoaming);
    }

    /**
     * Fallback values that loadDefaults overwrites when the ExoPlayer constants can be read.
     */
    public static int slidingWindowMaxWeight = 2000;
    public static long initialBitrateEstimate = 1000000L;

    public static WeightedPercentile slidingPercentile;
    public static HashMap<Integer, Long> bitrateEstimates;

    public static Clock clock;
    public static int transferCount;
    public static long transferStartTime;
    public static long totalBytes;
    public static long elapsedSinceSample;
    public static long bytesTransferred;
    public static long bitrateEstimate;
    public static long lastBitrateSample;
    public static boolean forceUpdate;

    public static NetworkGeneration[] lastGenerations;
    public static Boolean isRoaming = false;
    public static int lastFrequencyRange = NrBearerStatus.NOT_PERFORMED.getValue();

    public static int currentType;
    public static NetworkUpdateListener updateListener = null;

}
