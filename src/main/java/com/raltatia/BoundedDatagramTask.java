/*
 * Caps a DatagramReader at rounds × packets-per-round samples. isReceiving turns false once that
 * many samples have been added or the shared stopped flag is set.
 */
package com.raltatia;

import java.nio.channels.DatagramChannel;

public final class BoundedDatagramTask extends DatagramReader {
    public int packetCount = 0;
    public int packetLimit;

    public BoundedDatagramTask(ProbeConfig probeConfig, DatagramChannel datagramChannel, Handler2 handler2, ErrorListener errorListener) {
        super(probeConfig, datagramChannel, handler2, errorListener);
        int rounds = probeConfig.getRounds();
        // Example: 3 rounds of 10 packets per round give a limit of 30.
        this.packetLimit = probeConfig.getPacketsPerRound() * rounds;
    }

    @Override
    public final boolean isReceiving() {
        return this.packetCount < this.packetLimit && !this.stopped.get();
    }

    @Override
    public final void addSample(UdpPacket udpPacket) {
        this.samples.add(udpPacket);
        // Counting happens here, so every sample added through this method brings the limit one
        // step closer.
        this.packetCount++;
    }
}
