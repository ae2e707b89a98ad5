package com.raltatia;

/**
 * Watches the active network during a test on its own thread and tells the listener of the first
 * network and of each change.
 */
public final class ProgressMonitor {
    public final NetworkChecker source;
    public ScanListener listener;
    private Thread thread;

    public ProgressMonitor(NetworkChecker source) {
        this.source = source;
    }

    public static boolean hasChanged(ProgressMonitor monitor, NetworkType4 current, NetworkType4 next) {
        return current.type != next.type || current.subtype != next.subtype;
    }

    public synchronized void start() {
        stop();
        thread = new Thread(new ChangePoller(this), "network-change-poller");
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
