/*
 * Turns an Android CellInfo into JSON. The constructor records registration state, boot-relative
 * and wall-clock timestamps, and connection status into json, choosing each platform call by SDK
 * level. Subclasses reuse the SDK checks and putAdditionalPlmns, which returns the additional
 * PLMNs as a JSONArray without adding it to json.
 */
package com.raltatia;

import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base cell-info model that records common cell-info metadata as JSON.
 */
public abstract class CellInfoRecord {
    // Refreshed before each SDK level check.
    public final CellInfoCollector logger;
    // The properties recorded for this cell as JSON.
    public final JSONObject json = new JSONObject();

    /**
     * If any put throws JSONException, the remaining keys are skipped and json keeps only what was
     * stored before the failure.
     */
    public CellInfoRecord(CellInfo cellInfo, CellInfoCollector logger) {
        this.logger = logger;
        try {
            json.put("registered", cellInfo.isRegistered());
            putTimestamps(cellInfo, logger);
            // Below API 28 the key is still written, set to JSONObject.NULL, so it exists on every
            // level.
            if (isPieOrLater()) {
                json.put("connection_status", cellInfo.getCellConnectionStatus());
            } else {
                json.put("connection_status", JSONObject.NULL);
            }
        } catch (JSONException e) {
        }
    }

    public final boolean isPieOrLater() {
        logger.refresh();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public final boolean isNougatOrLater() {
        logger.refresh();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public final boolean isOreoOrLater() {
        logger.refresh();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Both branches store "timestamp" in nanoseconds since boot and "timestamp_absolute" in
     * wall-clock milliseconds; below API 17 neither key is written.
     */
    public final void putTimestamps(CellInfo cellInfo, CellInfoCollector logger) throws JSONException {
        if (Build.VERSION.SDK_INT < 17) {
            // Timestamps are not recorded below API 17.
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // getTimestampMillis() is in millis since boot; "timestamp" is stored in nanos.
            long cellTimestampMs = cellInfo.getTimestampMillis();
            long cellTimestampNs = TimeUnit.MILLISECONDS.toNanos(cellTimestampMs);

            // Wall-clock time of the measurement: now minus the time elapsed since it.
            long timestampAbsoluteMs = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - cellTimestampMs);

            // Example: a cell measured at 5,000,000 ms since boot, read when elapsedRealtime is
            // 5,002,000 and the wall clock is W, gives timestamp_absolute W − 2,000 and timestamp
            // 5,000,000,000,000 ns.
            json.put("timestamp_absolute", timestampAbsoluteMs);
            json.put("timestamp", cellTimestampNs);
        } else {
            // getTimeStamp() is in nanos since boot.
            long cellTimestampMs = TimeUnit.NANOSECONDS.toMillis(cellInfo.getTimeStamp());
            // Converting to millis first keeps the subtraction in the same unit as
            // elapsedRealtime, while the raw nanosecond value is what goes into "timestamp".
            long timestampAbsoluteMs = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - cellTimestampMs);

            json.put("timestamp_absolute", timestampAbsoluteMs);
            json.put("timestamp", cellInfo.getTimeStamp());
        }
    }

    /**
     * Each identity class's getAdditionalPlmns is reached only through its own instanceof branch;
     * any other identity type gives an empty array.
     */
    public final JSONArray putAdditionalPlmns(CellIdentity cellIdentity) {
        Set<String> additionalPlmns;
        if (cellIdentity instanceof CellIdentityNr) {
            additionalPlmns = ((CellIdentityNr) cellIdentity).getAdditionalPlmns();
        } else if (cellIdentity instanceof CellIdentityLte) {
            additionalPlmns = ((CellIdentityLte) cellIdentity).getAdditionalPlmns();
        } else if (cellIdentity instanceof CellIdentityWcdma) {
            additionalPlmns = ((CellIdentityWcdma) cellIdentity).getAdditionalPlmns();
        } else if (cellIdentity instanceof CellIdentityTdscdma) {
            additionalPlmns = ((CellIdentityTdscdma) cellIdentity).getAdditionalPlmns();
        } else if (cellIdentity instanceof CellIdentityGsm) {
            additionalPlmns = ((CellIdentityGsm) cellIdentity).getAdditionalPlmns();
        } else {
            additionalPlmns = Collections.emptySet();
        }

        JSONArray jsonArray = new JSONArray();
        // A null set from the platform is treated like an empty one; entries appear in the set's
        // iteration order.
        if (additionalPlmns != null) {
            for (String plmn : additionalPlmns) {
                jsonArray.put(plmn);
            }
        }

        return jsonArray;
    }
}
