/*
 * Callback contract for reporting events, with record and send variants taking key-value pairs or
 * a Task, optionally tied to a JobResult.
 */
package com.raltatia;

public interface EventSink {
    void recordValueEvent(String key, String value, JobResult measurementResult, boolean flag);

    void recordEvent(String test, Task task);

    void sendValueEvent(String key, String value, JobResult measurementResult, boolean flag);

    void sendEventWithKey(String key, Task task, JobResult measurementResult);

    void sendEventWithSource(String key, String value, Task task, String source);

    void sendEvent(String event, Task task);
}
