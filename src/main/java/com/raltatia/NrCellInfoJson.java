/*
 * Builds the JSON record for a 5G NR cell on top of CellInfoRecord. Identity and signal-strength
 * values go under fixed keys. Band and extra-PLMN lists are added at API 30 or above, and CSI CQI
 * data at 31 or above. The helpers turn possibly null platform values into JSON-friendly ones.
 */
package com.raltatia;

import android.os.Build;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrengthNr;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NrCellInfoJson extends CellInfoRecord {
    public NrCellInfoJson(CellInfoNr $this$appendNrJson, CellInfoCollector cellInfoCollector) {
        super($this$appendNrJson, cellInfoCollector);
        // The casts rely on a CellInfoNr returning NR-specific objects, since the platform
        // declares these getters with the general types.
        CellIdentityNr cellIdentityNr = (CellIdentityNr) $this$appendNrJson.getCellIdentity();
        CellSignalStrengthNr cellSignalStrengthNr = (CellSignalStrengthNr) $this$appendNrJson.getCellSignalStrength();
        try {
            this.json.put("type", "nr");
            this.json.put("nci", cellIdentityNr.getNci());
            this.json.put("nr_arfcn", cellIdentityNr.getNrarfcn());
            this.json.put("mcc", getMcc(cellIdentityNr));
            this.json.put("mnc", getMnc(cellIdentityNr));
            this.json.put("pci", cellIdentityNr.getPci());
            this.json.put("tac", cellIdentityNr.getTac());
            this.json.put("asu", cellSignalStrengthNr.getAsuLevel());
            this.json.put("csi_rsrp", cellSignalStrengthNr.getCsiRsrp());
            this.json.put("csi_rsrq", cellSignalStrengthNr.getCsiRsrq());
            this.json.put("csi_sinr", cellSignalStrengthNr.getCsiSinr());
            this.json.put("dbm", cellSignalStrengthNr.getDbm());
            this.json.put("level", cellSignalStrengthNr.getLevel());
            this.json.put("ss_rsrp", cellSignalStrengthNr.getSsRsrp());
            this.json.put("ss_rsrq", cellSignalStrengthNr.getSsRsrq());
            this.json.put("ss_sinr", cellSignalStrengthNr.getSsSinr());
            cellInfoCollector.checkRemainingTime();
            // Bands and additional PLMNs use getters added in API 30; older devices get records
            // without these keys.
            if (Build.VERSION.SDK_INT >= 30) {
                this.json.put("bands", getBandsJson(cellIdentityNr));
                this.json.put("additional_plmns", putAdditionalPlmns((CellIdentity) cellIdentityNr));
            }
            cellInfoCollector.checkRemainingTime();
            if (Build.VERSION.SDK_INT >= 31) {
                this.json.put("csi_cqi_table_index", cellSignalStrengthNr.getCsiCqiTableIndex());
                this.json.put("csi_cqi_report", getCsiCqiReportJson(cellSignalStrengthNr));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Copies the report into a JSONArray in list order; a null list yields an empty array rather
     * than a missing key.
     */
    public final JSONArray getCsiCqiReportJson(CellSignalStrengthNr $this$csiCqiReportJson) {
        List<Integer> csiCqiReport = $this$csiCqiReportJson.getCsiCqiReport();
        JSONArray jSONArray = new JSONArray();
        if (csiCqiReport != null) {
            for (Integer value : csiCqiReport) {
                jSONArray.put(value);
            }
        }
        return jSONArray;
    }

    /**
     * A null band array gives an empty JSONArray; otherwise bands keep the platform's order.
     */
    public final JSONArray getBandsJson(CellIdentityNr $this$bandsJson) {
        int[] bands = $this$bandsJson.getBands();
        JSONArray jSONArray = new JSONArray();
        if (bands != null) {
            for (int band : bands) {
                jSONArray.put(band);
            }
        }
        return jSONArray;
    }

    /**
     * Returns JSONObject.NULL for a null MCC, because org.json's put removes a key given a plain
     * null and the mcc key would vanish.
     */
    public final Object getMcc(CellIdentityNr $this$appendMcc) {
        Object mccString = $this$appendMcc.getMccString();
        return mccString == null ? JSONObject.NULL : mccString;
    }

    /**
     * Same as getMcc for the MNC, keeping the mnc key as JSON null.
     */
    public final Object getMnc(CellIdentityNr $this$appendMnc) {
        Object mncString = $this$appendMnc.getMncString();
        return mncString == null ? JSONObject.NULL : mncString;
    }
}
