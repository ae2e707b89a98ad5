/*
 * A DatagramReader whose isReceiving override reports true exactly when the inherited running flag
 * is false.
 */
package com.raltatia;

import java.nio.channels.DatagramChannel;

public final class UdpSender extends DatagramReader {
    public UdpSender(ProbeConfig probeConfig, DatagramChannel datagramChannel, Handler2 handler, ErrorListener errorListener) {
        super(probeConfig, datagramChannel, handler, errorListener);
    }

    @Override
    public final boolean isReceiving() {
        return !running.get();
    }
}
