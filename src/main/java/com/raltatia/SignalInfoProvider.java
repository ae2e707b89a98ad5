/*
 * Builds a JSON snapshot of cellular state from two parts supplied by subclasses, ServiceState and
 * SignalStrength. It also offers helpers that read the NR state. Each helper prefers one source
 * and falls back to the other: getNrState tries the ServiceStateParser first from API 31, while
 * nrStateFor tries the regex matcher first. Wherever nrStateSource is used, it is cast to
 * ServiceStateParser.
 */
package com.raltatia;

import android.os.Build;
import android.telephony.ServiceState;

import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SignalInfoProvider implements SignalJsonSource {
        public NrStateRegexMatcher nrStateMatcher;
        public CellInfoCollector sink;
        public Marker nrStateSource;

        public SignalInfoProvider(NrStateRegexMatcher nrStateMatcher, CellInfoCollector sink, Marker nrStateSource) {
            this.nrStateMatcher = nrStateMatcher;
            this.sink = sink;
            this.nrStateSource = nrStateSource;
        }

        public abstract JSONObject signalStrengthJson();
        public abstract JSONObject serviceStateJson();

        /**
         * The NR frequency range. From API 31 the parser is used when one is set. Otherwise the
         * regex runs over ServiceState.toString(), and a null state gives null.
         */
        public final Integer getNrState(ServiceState serviceState) {
            // Recorded on every call, before either source is tried, even when the result turns
            // out null.
            sink.recordCell();
            if (Build.VERSION.SDK_INT >= 31) {
                Marker marker = nrStateSource;
                if (marker != null) {
                    return ((ServiceStateParser) marker).parseServiceState(serviceState);
                }
            }
            NrStateRegexMatcher matcher = this.nrStateMatcher;
            if (serviceState == null) {
                return null;
            } else {
                return matcher.matchPattern(serviceState.toString(), NrStateRegexMatcher.NR_FREQUENCY_RANGE_PATTERN);
            }
        }

        public final Integer nrStateFor(ServiceState serviceState, String query) {
        Integer nrState = this.nrStateMatcher.matchNrState(serviceState, query);
        // A null or negative matcher result counts as no answer. The parser is asked only if one
        // is set; otherwise the raw value is returned. For example, a matcher result of -1 with no
        // parser returns -1.
        if (!(nrState != null && nrState.intValue() >= 0)) {
            return this.nrStateSource != null ? ((ServiceStateParser) nrStateSource).parseCellularDomain(serviceState) : nrState;
        }
        return nrState;
    }

    @Override
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Both parts must be non-null, because length() is called on each and only
            // JSONException is caught. An empty part is left out of the result.
            JSONObject signalStrengthJson = signalStrengthJson();
            JSONObject serviceStateJson = serviceStateJson();
            if (serviceStateJson.length() > 0) {
                json.put("ServiceState", serviceStateJson);
            }
            if (signalStrengthJson.length() > 0) {
                json.put("SignalStrength", signalStrengthJson);
            }
        } catch (JSONException e) {
        }
        // When both parts are empty, the result is the empty string rather than "{}".
        if (json.length() == 0) {
            return "";
        }
        return json.toString();
    }
}
