package com.raltatia;

/**
 * Source of connection callbacks.
 */
public interface ConnectionMonitor {
    interface ConnectionCallback {
    }
}
