/*
 * A Runnable that, when run, calls receiveLoop on the stored DatagramReader with the stored socket
 * reference; both are fixed at construction.
 */
package com.raltatia;

public final class DelayedCallback implements Runnable {
    public final DatagramReader reader;
    public final long socketRef;

    public DelayedCallback(DatagramReader reader, long socketRef) {
        this.reader = reader;
        this.socketRef = socketRef;
    }

    @Override
    public void run() {
        this.reader.receiveLoop(this.socketRef);
    }
}
