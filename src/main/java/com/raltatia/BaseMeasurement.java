/*
 * Turns telephony callbacks into recorded events. Each of the four listener methods picks an event
 * name and hands the state to one of two report methods. Those methods flatten the state's fields
 * into name-value pairs and pass them to the shared event recorder, stamped with the time the
 * subclass supplies. Every report goes through eventSink, so it must be set before any callback
 * arrives.
 */
package com.raltatia;

import android.telephony.TelephonyDisplayInfo;

import java.util.Objects;

public abstract class BaseMeasurement implements DisplayInfoListener {

    /**
     * Time attached to every event this class records; each subclass decides where it comes from.
     */
    public abstract long getTimestamp();

    public BaseMeasurement(EventRecorder eventSink) {
        this.eventSink = eventSink;
    }

    @Override public final void handleServiceState(ServiceStateInfo serviceState) {
        // Dereferencing the state first makes a null state fail here, before any event is built or
        // recorded.
        serviceState.toString();
        reportServiceState("SERVICE_STATE_CHANGED", serviceState);
    }
    @Override public final void handleServiceStateChange(ServiceStateInfo serviceState) {
        serviceState.toString();
        reportServiceState("SERVICE_STATE_DETECTED", serviceState);
    }
    @Override public void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo) {Objects.toString(displayInfo);
        reportDisplayInfo("DISPLAY_INFO_CHANGED", displayInfo);
    }
    @Override public final void handleDisplayInfo(TelephonyDisplayInfo displayInfo) {Objects.toString(displayInfo);
        reportDisplayInfo("DISPLAY_INFO_DETECTED", displayInfo);
    }

    public EventRecorder eventSink;

    /**
     * Builds five pairs, one per service state field, in a fixed order: state, NR status, NR
     * bearer, NR state, then NR frequency range.
     */
    public final void reportServiceState(String eventName, ServiceStateInfo serviceState) {
        SpeedTestEvents.NameValuePair[] params = {
                new SpeedTestEvents.NameValuePair("STATE", serviceState.state),
                new SpeedTestEvents.NameValuePair("NR_STATUS", serviceState.nrStatus),
                new SpeedTestEvents.NameValuePair("NR_BEARER", serviceState.nrBearer),
                new SpeedTestEvents.NameValuePair("NR_STATE", serviceState.nrState),
                new SpeedTestEvents.NameValuePair("NR_FREQUENCY_RANGE", serviceState.nrFrequencyRange)
        };
        eventSink.addEvent(eventName, params, getTimestamp());
    }

    /**
     * Only the network type and its override type are taken from the display info.
     */
    public final void reportDisplayInfo(String eventName, TelephonyDisplayInfo displayInfo) {
        SpeedTestEvents.NameValuePair[] params = {
                new SpeedTestEvents.NameValuePair("NETWORK_TYPE", displayInfo.getNetworkType()),
                new SpeedTestEvents.NameValuePair("OVERRIDE_NETWORK_TYPE", displayInfo.getOverrideNetworkType()),
        };
        eventSink.addEvent(eventName, params, getTimestamp());
    }
}
