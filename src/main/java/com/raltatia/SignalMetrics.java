/*
 * Holds one snapshot of cellular radio readings and checks them against fixed ranges. Every
 * numeric field starts at -16384 and tags starts at "[]", so an unset value can be told apart from
 * a set one. The setters store -32768 when a reading is out of range, which keeps rejected
 * readings apart from never-set ones. The static isValid helpers only test ranges and store
 * nothing.
 */
package com.raltatia;

public final class SignalMetrics {
    public int bandwidth;
    public int cellId;
    public int earfcn;
    public int lac;
    public String tags;
    public int tac;
    public String cellType;
    public int rsrq;
    public int rsrqMin;
    public int rsrqMax;
    public int rsrp;
    public int rsrpMin;
    public int rsrpMax;
    public int rssnr;
    public int sinrMin;
    public int sinrMax;
    public int cqiMin;
    public int cqiMax;
    public int pci;
    public int rscp;
    public int rscpMin;
    public int ecNo;
    public int ecNoMin;
    public int rssi;
    public int ber;
    public int timingAdvance;
    public int cqiTableIndex;

    public SignalMetrics() {
        this.bandwidth = -16384;
        this.cellId = -16384;
        this.earfcn = -16384;
        this.lac = -16384;
        this.tac = -16384;
        this.rsrqMin = -16384;
        this.rsrqMax = -16384;
        this.rsrpMin = -16384;
        this.rsrpMax = -16384;
        this.sinrMin = -16384;
        this.sinrMax = -16384;
        this.cqiMin = -16384;
        this.cqiMax = -16384;
        this.rsrp = -16384;
        this.pci = -16384;
        this.rssnr = -16384;
        this.rscpMin = -16384;
        this.rscp = -16384;
        this.ecNo = -16384;
        this.rsrq = -16384;
        this.cellType = "-16384";
        this.rssi = -16384;
        this.ecNoMin = -16384;
        this.ber = -16384;
        this.timingAdvance = -16384;
        this.cqiTableIndex = -16384;
        this.tags = "[]";
    }

    /**
     * Channels from 0 to 1282 pass, or only up to 219 for 2G; e.g. 500 passes for any non-2G
     * generation but fails for 2G.
     */
    public static boolean isValidChannel(int channel, NetworkGeneration generation) {
        NetworkGeneration gen_2g = NetworkGeneration._2G;
        int max = 1282;
        if (generation == gen_2g) {
            max = 219;
        }
        return channel >= 0 && channel <= max;
    }

    public final void setEcNo(int ecNo) {
        boolean inRange = false;
        // Ec/No is accepted from -23 to 40 inclusive; -24, for example, is stored as -32768.
        if (ecNo >= -23 && ecNo <= 40) {
            inRange = true;
        }
        if (!inRange) {
            ecNo = -32768;
        }
        this.ecNo = ecNo;
    }

    public final void setRscp(int rscp) {
        boolean inRange = false;
        // RSCP is accepted from -43 to 20 inclusive; anything else is stored as -32768.
        if (rscp >= -43 && rscp <= 20) {
            inRange = true;
        }
        if (!inRange) {
            rscp = -32768;
        }
        this.rscp = rscp;
    }

    public static boolean isValidCqi(int cqi) {
        return cqi >= 0 && cqi <= 15;
    }

    public static boolean isValidRsrp(int rsrp) {
        // RSRP from -140 to -44 inclusive is valid; setRsrp uses this same check.
        return rsrp >= -140 && rsrp <= -44;
    }

    public final void setRsrp(int rsrp) {
        if (!isValidRsrp(rsrp)) {
            rsrp = -32768;
        }
        this.rsrp = rsrp;
    }

    public static boolean isValidRsrq(int rsrq) {
        // This range, -20 to -3, is narrower than the -24 to 1 that setRsrq accepts, so a value
        // setRsrq stores, e.g. -22, can still fail this check.
        return rsrq >= -20 && rsrq <= -3;
    }

    public final void setRsrq(int rsrq) {
        boolean inRange = false;
        if (rsrq >= -24 && rsrq <= 1) {
            inRange = true;
        }
        if (!inRange) {
            rsrq = -32768;
        }
        this.rsrq = rsrq;
    }

    public final void setRssi(int rssi) {
        boolean inRange = false;
        // RSSI from -120 to -24 inclusive is kept; e.g. -125 is stored as -32768.
        if (rssi >= -120 && rssi <= -24) {
            inRange = true;
        }
        if (!inRange) {
            rssi = -32768;
        }
        this.rssi = rssi;
    }

    public final void setRssnr(int rssnr) {
        boolean inRange = false;
        // RSSNR from -23 to 23 inclusive is kept; e.g. 30 is stored as -32768.
        if (rssnr >= -23 && rssnr <= 23) {
            inRange = true;
        }
        if (!inRange) {
            rssnr = -32768;
        }
        this.rssnr = rssnr;
    }
}
