package com.raltatia;

public interface EventSink {
    /**
     * The JobResult parameters carry the measurement a key or value belongs to.
     */
    void recordValueEvent(String key, String value, JobResult measurementResult, boolean flag);

    void recordEvent(String test, Task testStatus);

    void sendValueEvent(String key, String value, JobResult keyOnly, boolean flag);

    void sendEventWithKey(String key, Task testStatus, JobResult keyOnly);

    void sendEventWithSource(String key, String value, Task testStatus, String source);

    void sendEvent(String testSessionStarted, Task testStatus);
}
