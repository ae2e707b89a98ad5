/*
 * Builds a JSON description of one GSM cell from an Android CellInfoGsm, filling the inherited
 * json object with operator codes, location, cell id and signal fields. Fields gated on newer
 * platform checks are written as JSONObject.NULL when the check fails, so the key stays present.
 * additional_plmns is added only from API 30, and below that the key is absent. The collector's
 * recordCell runs once the other fields are written.
 */
package com.raltatia;

import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthGsm;

import org.json.JSONException;
import org.json.JSONObject;

public final class GsmCellInfo2 extends CellInfoRecord {

    public GsmCellInfo2(final CellInfoGsm cellInfo, final CellInfoCollector collector) {
        super(cellInfo, collector);
        // A JSONException ends filling at that point, keeps the keys written so far, and can skip
        // recordCell.
        try {
            CellIdentityGsm identity = cellInfo.getCellIdentity();
            CellSignalStrengthGsm strength = cellInfo.getCellSignalStrength();
            json.put("type", "gsm");
            json.put("mcc", readMcc(identity));
            json.put("mnc", readMnc(identity));
            json.put("lac", identity.getLac());
            json.put("cid", identity.getCid());
            json.put("asu", strength.getAsuLevel());
            json.put("dbm", strength.getDbm());
            json.put("level", strength.getLevel());
            json.put("arfcn", isNougatOrLater() ? identity.getArfcn() : JSONObject.NULL);
            json.put("bsic", isPieOrLater() ? identity.getBsic() : JSONObject.NULL);
            json.put("timing_advance", isOreoOrLater() ? strength.getTimingAdvance() : JSONObject.NULL);
            collector.recordCell();
            if (Build.VERSION.SDK_INT >= 30) {
                json.put("additional_plmns", putAdditionalPlmns(identity));
            }
        } catch (JSONException e) { }
    }

    /**
     * When isPieOrLater() holds, the string getter is used and may return null, which becomes
     * JSONObject.NULL. Otherwise the boxed int is returned, and it is never null.
     */
    public final Object readMcc(CellIdentityGsm identity) {
        Object mcc = isPieOrLater() ? identity.getMccString() : identity.getMcc();
        if(mcc == null) {
            return JSONObject.NULL;
        }
        return mcc;
    }

    public final Object readMnc(CellIdentityGsm identity) {
        Object mnc = isPieOrLater() ? identity.getMncString() : identity.getMnc();
        if(mnc == null) {
            return JSONObject.NULL;
        }
        return mnc;
    }
}
