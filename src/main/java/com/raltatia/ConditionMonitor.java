package com.raltatia;

/**
 * Watches a condition and tells its listener when the watch ends.
 */
public interface ConditionMonitor {
    interface Listener {
        void onComplete();
    }
}
