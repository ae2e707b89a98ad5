/*
 * Signal info that drops signal-strength updates and keeps only three NR values: state, bearer and
 * frequency range. Each service-state update recomputes all three together. The getters return the
 * last stored values, which are null before any update. serviceStateJson writes the three values
 * under fixed keys, while the signal-strength JSON is always an empty object.
 */
package com.raltatia;

import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signal info that only reports the NR values read from the service state.
 */
public final class NrStateSignalInfo extends SignalInfoProvider {

    public Integer nrState;
    public Integer nrBearer;
    public Integer nrFrequencyRange;

    public NrStateSignalInfo(NrStateRegexMatcher m, CellInfoCollector c, Marker marker) {
        super(m, c, marker);
    }

    @Override
    public final void onSignalStrengthChanged(SignalStrength signalStrength) {

    }

    @Override
    public final void updateFromServiceState(ServiceState serviceState, String modeString) {
        nrState = nrStateFor(serviceState, modeString);
        // The bearer comes from matching a regex against the service state's text form. A null
        // service state leaves it null.
        nrBearer = serviceState == null ? null
                : this.nrStateMatcher.matchPattern(serviceState.toString(), NrStateRegexMatcher.nrBearerPattern);
        nrFrequencyRange = getNrState(serviceState);
    }

    @Override
    public final Integer getNrState() {
        return nrState;
    }

    @Override
    public final Integer getNrArfcn() {
        // No ARFCN is tracked, so this is always null.
        return null;
    }

    @Override
    public final Integer getNrFrequencyRange() {
        return nrFrequencyRange;
    }

    @Override
    public final Integer getNrBearer() {
        return nrBearer;
    }

    @Override
    public final JSONObject signalStrengthJson() {
        return new JSONObject();
    }

    @Override
    public final JSONObject serviceStateJson() {
        JSONObject obj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so values never set are simply
            // left out of the output.
            obj.put("nrState", nrState);
            obj.put("nrBearer", nrBearer);
            obj.put("nrFrequencyRange", nrFrequencyRange);
        } catch (JSONException e) {
            // ignored
        }
        return obj;
    }
}
