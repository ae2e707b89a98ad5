package com.raltatia;

import android.telephony.ServiceState;

/**
 * A service state with the NR values read from it.
 */
public final class ServiceStateInfo {
    public final ServiceState state;
    public final Integer nrStatus;
    public final Integer nrBearer;
    public final Integer nrState;
    public final Integer nrFrequencyRange;

    public ServiceStateInfo(ServiceState state, Integer nrStatus, Integer nrBearer, Integer nrState, Integer nrFrequencyRange) {
        this.state = state;
        this.nrStatus = nrStatus;
        this.nrBearer = nrBearer;
        this.nrState = nrState;
        this.nrFrequencyRange = nrFrequencyRange;
    }
}
