/*
 * Timer whose getTimestamp reads time from the given MeasurementSource, while the EventRecorder
 * goes to ElapsedTimer.
 */
package com.raltatia;

public final class DelegatingTimer extends ElapsedTimer {

    public final MeasurementSource source;

    public DelegatingTimer(MeasurementSource input, EventRecorder output) {
        super(output);
        this.source = input;
    }

    @Override // com.raltatia.ElapsedTimer
    public final long getTimestamp() {
        return this.source.getTime();
    }
}
