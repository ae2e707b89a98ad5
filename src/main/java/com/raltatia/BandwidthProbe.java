/*
 * Abstract base for a bandwidth probe over a DatagramChannel. It keeps the config, buffer,
 * Handler2 listener and ErrorListener, and computes the target bandwidth once at construction from
 * the config's packet interval, packet size and header size.
 */
package com.raltatia;

import java.nio.channels.DatagramChannel;

public abstract class BandwidthProbe {
    public final Handler2 listener;
    public ProbeConfig config;
    public byte[] buffer;
    public double bandwidth;
    public ErrorListener owner;
    public DatagramChannel channel;
    public BandwidthProbe(ProbeConfig config, DatagramChannel channel, byte[] buffer, Handler2 listener, ErrorListener owner) {
        this.channel = channel;
        this.config = config;
        this.buffer = buffer;
        this.listener = listener;
        this.owner = owner;
        this.bandwidth = this.computeBandwidth(config.getPacketInterval(), config.getPacketSize(), config.getHeaderSize());
    }
    /**
     * Result is total packet bits divided by interval. For interval 10, packet 1000 and header 28,
     * it is 1000/(10000/8224) = 822.4. An interval of 0 gives infinity.
     */
    public final double computeBandwidth(int interval, int packetSize, int headerSize) {
        interval = interval * 1000;
        return 1000.0D / ((double)(interval * 1) / (double)((packetSize + headerSize) * 8));
    }
}
