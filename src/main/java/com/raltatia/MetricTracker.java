/*
 * Wraps a MeasurementSource: getTimestamp returns the source's measured value, read fresh on each
 * call; the event recorder passes to the base.
 */
package com.raltatia;

public final class MetricTracker extends BaseMeasurement {

    public final MeasurementSource measurement;

    public MetricTracker(final MeasurementSource measurement, final EventRecorder eventRecorder) {
        super(eventRecorder);
        this.measurement = measurement;
    }

    @Override
    public final long getTimestamp() {
        return measurement.getMeasuredValue();
    }

}
