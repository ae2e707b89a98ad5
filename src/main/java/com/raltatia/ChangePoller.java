package com.raltatia;

/**
 * Runnable that polls snapshots every 300 ms and notifies the listener when a
 * snapshot differs from the last reported one.
 */
public final class ChangePoller implements Runnable {

    public final ProgressMonitor owner;

    public ChangePoller(ProgressMonitor owner) {
        this.owner = owner;
    }

    /**
     * Start from the current snapshot, notify on changes, and
     * continue until the thread is interrupted.
     */
    @Override
    public void run() {
        // The first snapshot is taken before the loop, so only later differences count as changes.
        NetworkType4 current = owner.source.currentNetworkType();
        // Report the initial snapshot before polling starts.
        ScanListener local = owner.listener;
        if (local != null) {
            local.notifyStart(current);
        }

        while (!Thread.currentThread().isInterrupted()) {
            NetworkType4 next = owner.source.currentNetworkType();
            if (ProgressMonitor.hasChanged(owner, current, next)) {
                ScanListener callback = owner.listener;
                if (callback != null) {
                    callback.notifyStop(next);
                }
                // The baseline advances only on a reported change, so each difference is delivered
                // once.
                current = next;
            }
            // Polling continues until the thread is interrupted; roughly 300 ms passes between
            // snapshots.
            ThreadUtils.sleep(300L);
        }
    }
}
