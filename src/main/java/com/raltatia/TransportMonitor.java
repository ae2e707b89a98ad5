/*
 * Contract for a transport monitor that reports availability, quality, an error code and state,
 * with separate add and remove pairs for event and state listeners.
 */
package com.raltatia;

import com.raltatia.sdk.domain.model.TransportState;

public interface TransportMonitor {
    interface EventListener {
        void onEvent();
    }
    interface StateListener {
        void onStateChanged();
    }
    int getErrorCode();
    void addEventListener(EventListener changeListener);
    int getQuality();
    void removeEventListener(EventListener changeListener);
    boolean isAvailable();
    void removeStateListener(StateListener changeListener);
    TransportState getCurrentState();
    TransportState getTransportState();
    boolean isEnabled();

    void addStateListener(StateListener changeListener);

    /**
     * The connection type code under the name the jobs use.
     */
    default int networkConnectionType() {
        // Delegates to getErrorCode, so both return the same value unless overridden.
        return getErrorCode();
    }
}
