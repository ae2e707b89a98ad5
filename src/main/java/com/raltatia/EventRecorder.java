package com.raltatia;

/**
 * Sink that records events and exceptions and serializes the collected events.
 */
public interface EventRecorder {
    /**
     * Returns the event that was recorded, so the caller can keep a reference to it.
     */
    SpeedTestEvents addEvent(String eventType, SpeedTestEvents.NameValuePair[] est, long timestamp);

    void clear();

    String serialize();

    void recordException(Exception exception, long timestamp);
}
