/*
 * Runnable that shuts down a DatagramReader in a fixed order: results are delivered first, then
 * its executor is stopped with shutdownNow, and only then is the socket closed.
 */
package com.raltatia;

import android.os.Looper;

public final class ChannelCloser implements Runnable {
    public final DatagramReader channel;

    public ChannelCloser(DatagramReader channel) {
        this.channel = channel;
    }

    public void run() {
        StringBuilder sbToLog = new StringBuilder();
        sbToLog.append("channelCloserRunnable run() called From thread: ");
        sbToLog.append(Thread.currentThread().getId());
        sbToLog.append(" isMainThread [");
        sbToLog.append(Looper.myLooper() == Looper.getMainLooper());
        sbToLog.append("]");
        this.channel.deliverResults();
        this.channel.executor.shutdownNow();
        this.channel.closeSocket();
    }
}
