/*
 * Holds one bandwidth sample: its index, the bytes received and the elapsed milliseconds. When
 * run, it passes these to the callback of the given SampleHandler. The values are fixed at
 * construction.
 */
package com.raltatia;

public final class BandwidthSampleTask implements Runnable {
    public final BandwidthTest.SampleHandler listener;
    public final int sampleIndex;
    public final long receivedBytes;
    public final long elapsedMillis;

    @Override
    public final void run() {
        listener.callback.onBandwidthSample(sampleIndex, receivedBytes, elapsedMillis);
    }

    public BandwidthSampleTask(BandwidthTest.SampleHandler listener, int sampleIndex, long receivedBytes, long elapsedMillis) {
        this.listener = listener;
        this.sampleIndex = sampleIndex;
        this.receivedBytes = receivedBytes;
        this.elapsedMillis = elapsedMillis;
    }
}
