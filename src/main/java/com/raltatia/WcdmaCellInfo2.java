/*
 * Builds a JSON description of one WCDMA cell from an Android CellInfoWcdma into the inherited
 * json object. It covers operator codes, cell id and signal levels. uarfcn is written when
 * isNougatOrLater() holds and is JSONObject.NULL otherwise. recordCell runs after those fields.
 * additional_plmns is added only from API 30, and below that the key is absent.
 */
package com.raltatia;

import android.os.Build;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthWcdma;

import org.json.JSONException;
import org.json.JSONObject;

public final class WcdmaCellInfo2 extends CellInfoRecord {

    public WcdmaCellInfo2(final CellInfoWcdma info, final CellInfoCollector collector) {
        super(info, collector);
        // A JSONException ends filling early, keeps the keys already written, and can skip
        // recordCell.
        try {
            CellIdentityWcdma identity = info.getCellIdentity();
            CellSignalStrengthWcdma strength = info.getCellSignalStrength();
            json.put("type", "wcdma");
            json.put("mcc", readMcc(identity));
            json.put("mnc", readMnc(identity));
            json.put("cid", identity.getCid());
            json.put("asu", strength.getAsuLevel());
            json.put("dbm", strength.getDbm());
            json.put("level", strength.getLevel());
            json.put("uarfcn", isNougatOrLater()? identity.getUarfcn() : JSONObject.NULL);
            collector.recordCell();
            if (Build.VERSION.SDK_INT >= 30) {
                json.put("additional_plmns", putAdditionalPlmns(identity));
            }
        } catch (JSONException e) { }
    }

    /**
     * When isPieOrLater() holds, the string getter is used and may return null, which becomes
     * JSONObject.NULL. Otherwise the boxed int is returned.
     */
    public final Object readMcc(CellIdentityWcdma identity) {
        Object mcc = isPieOrLater() ? identity.getMccString() : identity.getMcc();
        if(mcc == null) {
            return JSONObject.NULL;
        }
        return mcc;
    }

    public final Object readMnc(CellIdentityWcdma identity) {
        Object mnc = isPieOrLater() ? identity.getMncString() : identity.getMnc();
        if(mnc == null) {
            return JSONObject.NULL;
        }
        return mnc;
    }
}
