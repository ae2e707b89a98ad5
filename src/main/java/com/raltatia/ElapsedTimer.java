/*
 * Adapts scan start and stop callbacks into recorder events. Both go through reportEvent, which
 * packs the network's type and subtype as two name-value pairs and stamps them with the subclass's
 * timestamp.
 */
package com.raltatia;

/**
 * Reports network detection and change events, timestamped by the subclass.
 */
public abstract class ElapsedTimer implements ScanListener {
    public EventRecorder eventSink;

    public ElapsedTimer(EventRecorder eventSink) {this.eventSink = eventSink;}

    public abstract long getTimestamp();


    @Override public final void notifyStart(final NetworkType4 expected) {
        reportEvent("NETWORK_DETECTED", expected);
    }
    @Override public final void notifyStop(final NetworkType4 expected) {
        reportEvent("NETWORK_CHANGED", expected);
    }

    /**
     * A null network type fails when its fields are read, before anything is recorded.
     */
    public final void reportEvent(String eventName, NetworkType4 networkType) {
        SpeedTestEvents.NameValuePair[] otherInfo = {
                new SpeedTestEvents.NameValuePair("TYPE", networkType.type),
                new SpeedTestEvents.NameValuePair("SUBTYPE", networkType.subtype)
        };
        eventSink.addEvent(eventName, otherInfo, getTimestamp());
    }
}
