package com.raltatia;

import android.telephony.ServiceState;

/**
 * The phone's service state, NR state, display override type and network type at one moment.
 */
public final class ConnectionChangeEvent {
    public final ServiceState serviceState;
    public final BackgroundRestriction nrState;
    public final TestStatus nrStatus;
    public final RadioTechnology networkType;

    public ConnectionChangeEvent(ServiceState serviceState, BackgroundRestriction nrState, TestStatus nrStatus, RadioTechnology networkType) {
        this.serviceState = serviceState;
        this.nrState = nrState;
        this.nrStatus = nrStatus;
        this.networkType = networkType;
    }

    public ServiceState getServiceState() {
        return serviceState;
    }
}
