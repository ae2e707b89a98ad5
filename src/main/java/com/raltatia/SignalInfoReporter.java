/*
 * Ties BaseMeasurement's event reporting to a player's clock: each recorded event takes its
 * timestamp from the source player.
 */
package com.raltatia;

public final class SignalInfoReporter extends BaseMeasurement {
    public final BufferingPlayer source;

    public SignalInfoReporter(BufferingPlayer source, EventRecorder eventSink) {
        super(eventSink);
        this.source = source;
    }

    @Override public final long getTimestamp() {
        return this.source.getTimestamp();
    }
}
