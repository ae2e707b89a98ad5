package com.raltatia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One neighbour cell as ConnectionInformation.getNeighbourCells reads it. -16384 marks a value
 * that was not read, -32768 one that the platform reported as unavailable or out of range.
 */
public final class NeighbourCellRecord {
    public final NetworkGeneration technology;
    public final long cellId;
    public final int lac;
    public final String mcc;
    public final String mnc;
    public final int registered;
    public int connectionStatus = ConnectionStatus.NOT_PERFORMED.getValue();
    public int pci = -16384;
    public int psc = -16384;
    public int bsic = -16384;
    public int cpid = -16384;
    public int bandwidth = -16384;
    public int arfcn = -16384;
    public String bands = "[]";
    public String additionalPlmns = "[]";
    public int csgIdentity = -16384;
    public int csgIndicator = -16384;
    public String homeNodebName = "-16384";
    public int dbm = -16384;
    public int asuLevel = -16384;
    public int level = -16384;
    public int rscp = -16384;
    public int timingAdvance = -16384;
    public int cqi = -16384;
    public int cqiTableIndex = -16384;
    public int rsrp = -16384;
    public int rsrq = -16384;
    public int rssnr = -16384;
    public int ber = -16384;
    public int ecNo = -16384;
    public int ecio = -16384;
    public int evdoSnr = -16384;
    public int ssRsrp = -16384;
    public int ssRsrq = -16384;
    public int ssSinr = -16384;
    public int csiRsrp = -16384;
    public int csiRsrq = -16384;
    public int csiSinr = -16384;
    public int csiCqiTableIndex = -16384;
    public String csiCqiReport = "[]";

    public NeighbourCellRecord(NetworkGeneration technology, long cellId, int lac, String mcc, String mnc, int registered) {
        this.technology = technology;
        this.cellId = cellId;
        this.lac = lac;
        this.mcc = mcc;
        this.mnc = mnc;
        this.registered = registered;
    }

    /**
     * LTE cells use 0 to 503, NR cells 0 to 1007; other generations have no PCI.
     */
    public static boolean isValidPci(int pci, NetworkGeneration technology) {
        if (technology == NetworkGeneration._4G) {
            return pci >= 0 && pci <= 503;
        }
        if (technology == NetworkGeneration._5G) {
            return pci >= 0 && pci <= 1007;
        }
        return false;
    }

    private static int available(int value) {
        return value == Integer.MAX_VALUE ? -32768 : value;
    }

    public void setArfcn(int arfcn) {
        this.arfcn = available(arfcn);
    }

    public void setDbm(int dbm) {
        this.dbm = available(dbm);
    }

    public void setAsuLevel(int asuLevel) {
        this.asuLevel = asuLevel == 99 ? -32768 : available(asuLevel);
    }

    public void setLevel(int level) {
        this.level = available(level);
    }

    public void setRscp(int rscp) {
        this.rscp = available(rscp);
    }

    public void setCsgIdentity(int csgIdentity) {
        this.csgIdentity = available(csgIdentity);
    }

    public void setCsgIndicator(boolean csgIndicator) {
        this.csgIndicator = csgIndicator ? 1 : 0;
    }

    public void setHomeNodebName(String homeNodebName) {
        this.homeNodebName = homeNodebName == null ? "-32768" : homeNodebName;
    }

    /**
     * The stored form of the record: its identity and every value, as one JSON object.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("technology", technology.name());
            json.put("cellId", cellId);
            json.put("lac", lac);
            json.put("mcc", mcc);
            json.put("mnc", mnc);
            json.put("registered", registered);
            json.put("connectionStatus", connectionStatus);
            json.put("pci", pci);
            json.put("psc", psc);
            json.put("bsic", bsic);
            json.put("cpid", cpid);
            json.put("bandwidth", bandwidth);
            json.put("arfcn", arfcn);
            json.put("bands", bands);
            json.put("additionalPlmns", additionalPlmns);
            json.put("csgIdentity", csgIdentity);
            json.put("csgIndicator", csgIndicator);
            json.put("homeNodebName", homeNodebName);
            json.put("dbm", dbm);
            json.put("asuLevel", asuLevel);
            json.put("level", level);
            json.put("rscp", rscp);
            json.put("timingAdvance", timingAdvance);
            json.put("cqi", cqi);
            json.put("cqiTableIndex", cqiTableIndex);
            json.put("rsrp", rsrp);
            json.put("rsrq", rsrq);
            json.put("rssnr", rssnr);
            json.put("ber", ber);
            json.put("ecNo", ecNo);
            json.put("ecio", ecio);
            json.put("evdoSnr", evdoSnr);
            json.put("ssRsrp", ssRsrp);
            json.put("ssRsrq", ssRsrq);
            json.put("ssSinr", ssSinr);
            json.put("csiRsrp", csiRsrp);
            json.put("csiRsrq", csiRsrq);
            json.put("csiSinr", csiSinr);
            json.put("csiCqiTableIndex", csiCqiTableIndex);
            json.put("csiCqiReport", csiCqiReport);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
