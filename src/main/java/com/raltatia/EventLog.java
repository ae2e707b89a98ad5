/*
 * Records speed-test events in one list, guarded by synchronizing on that list, so adds, clears,
 * scans and serialization don't interleave. recordException builds an EXCEPTION event with MESSAGE
 * and CLASS_NAME parameters. When the newest event is an EXCEPTION with an equal hash, it
 * increments that event's occurrences instead of adding another.
 */
package com.raltatia;

import java.util.ArrayList;

/**
 * Thread-safe event log; consecutive identical exceptions are merged into one
 * event with a count.
 */
public final class EventLog implements EventRecorder {

    public final ArrayList events = new ArrayList();

    @Override
    public SpeedTestEvents addEvent(String name, SpeedTestEvents.NameValuePair[] params, long timestamp) {
        // New events start with 0 occurrences, while exception events start at 1.
        return appendEvent(new SpeedTestEvents(name, params, timestamp, 0));
    }

    @Override
    public void clear() {
        synchronized (this.events) {
            this.events.clear();
            return;
        }
    }

    public boolean hasVideoError() {
        synchronized (this.events) {
            int i = 0;
            while (true) {
                if (i < this.events.size()) {
                    // Matching ignores case, so "video_error" also counts.
                    if (((SpeedTestEvents) this.events.get(i)).name.equalsIgnoreCase("VIDEO_ERROR")) {
                        return true;
                    }
                    i++;
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public String serialize() {
        String serializeAll;
        synchronized (this.events) {
            serializeAll = SpeedTestEvents.toJson(this.events);
        }
        return serializeAll;
    }

    @Override
    public void recordException(Exception exception, long timestamp) {
        SpeedTestEvents last;
        synchronized (this.events) {
            // The last event is read under the lock; a merge checks again under the lock that it
            // is still the last event before updating it.
            last = this.events.isEmpty() ? null : (SpeedTestEvents) this.events.get(this.events.size() - 1);
        }

        String exceptionMessage = exception.getMessage();
        SpeedTestEvents.NameValuePair messageParam = new SpeedTestEvents.NameValuePair("MESSAGE", exceptionMessage);
        String className = exception.getClass().getCanonicalName();
        SpeedTestEvents.NameValuePair classNameParam = new SpeedTestEvents.NameValuePair("CLASS_NAME", className);

        SpeedTestEvents exceptionEvent =
                new SpeedTestEvents("EXCEPTION", new SpeedTestEvents.NameValuePair[]{messageParam, classNameParam}, timestamp, 1);

        // With an empty log or a different last event type, the exception is added as a new event
        // and no merge is tried.
        if (last == null || !last.name.equals("EXCEPTION")) {
            appendEvent(exceptionEvent);
            return;
        }

        if (last.hashCode() == exceptionEvent.hashCode()){
            synchronized (this.events) {
                // Between the two locked sections another thread may have added an event; if the
                // last entry is no longer the same object, the merge is dropped and a new event is
                // appended.
                if (!this.events.isEmpty() && this.events.get(this.events.size() - 1) == last) {
                    last.occurrences++;
                    this.events.set(this.events.size() - 1, last);
                    return;
                }
            }
            appendEvent(exceptionEvent);
        } else {
            appendEvent(exceptionEvent);
        }
    }

    /**
     * Returns the same event it was given, which lets addEvent hand it back to its caller.
     */
    public SpeedTestEvents appendEvent(SpeedTestEvents event) {
        synchronized (this.events) {
            this.events.add(event);
        }
        return event;
    }
}
