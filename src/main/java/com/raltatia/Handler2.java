package com.raltatia;

import java.util.List;

/**
 * Told of the UDP packets a reader receives: each one, the whole list once the reader stops, the
 * end of the pings and any error. The readers call it by the other names below.
 */
public interface Handler2 {
    void onPingResults(List<UdpPacket> result);

    void onPingResult(UdpPacket packet);

    void onPingComplete();

    void onPingError(Exception e);

    default void onStart() {
    }

    default void onPacket(UdpPacket packet) {
        onPingResult(packet);
    }

    default void onResults(List<UdpPacket> result) {
        onPingResults(result);
    }

    default void onError(Exception e) {
        onPingError(e);
    }
}
