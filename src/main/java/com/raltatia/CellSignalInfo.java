package com.raltatia;

/**
 * The serving cell's identity and signal values a QoS record carries; -16384 marks a value that
 * was not read.
 */
public final class CellSignalInfo {
    public int cellId = -16384;
    public int pci = -16384;
    public int lac = -16384;
    public String locationUpdates = "-16384";
    public int rsrp = -16384;
    public int rsrq = -16384;
    public int rssnr = -16384;
    public int cqi = -16384;
    public int timingAdvance = -16384;
    public int rssi = -16384;
    public int ecio = -16384;
    public int evdoSnr = -16384;
    public int cdmaDbm = -16384;
    public int level = -16384;
    public int rscp = -16384;
    public int ecNo = -16384;
    public int ssRsrp = -16384;
    public int ssRsrq = -16384;
    public int ssSinr = -16384;
    public int csiRsrp = -16384;
    public int csiRsrq = -16384;
    public int csiSinr = -16384;

    // WCDMA RSCP in dBm, as the platform reports it: -120 to -24.
    public static boolean isValidRscp(int rscp) {
        return rscp >= -120 && rscp <= -24;
    }

    // WCDMA Ec/No in dB, as the platform reports it: -24 to 1.
    public static boolean isValidEcNo(int ecNo) {
        return ecNo >= -24 && ecNo <= 1;
    }

    public void setSsRsrp(int ssRsrp) {
        this.ssRsrp = ssRsrp;
    }

    public void setSsRsrq(int ssRsrq) {
        this.ssRsrq = ssRsrq;
    }

    public void setSsSinr(int ssSinr) {
        this.ssSinr = ssSinr;
    }

    public void setCsiRsrp(int csiRsrp) {
        this.csiRsrp = csiRsrp;
    }

    public void setCsiRsrq(int csiRsrq) {
        this.csiRsrq = csiRsrq;
    }

    public void setCsiSinr(int csiSinr) {
        this.csiSinr = csiSinr;
    }
}
