/*
 * Plain holder for one cellular signal sample: operator, cell identity, signal quality and radio
 * details. Both constructors fill every field with a placeholder before any real value, so unread
 * fields never keep Java's zero defaults.
 */
package com.raltatia;

public final class SignalReading {

    public String operatorName;
    public String operatorCode;
    public int mcc;
    public int mnc;
    public int lac;
    public int pci;

    public double timingAdvance;
    public double sinr;
    public double rssnr;
    public int signalLevel;
    public int signalBars;

    public double rsrp;
    public double rsrq;
    public double cqi;
    public int cellId;

    public int dataState;
    public int registrationStatus;
    public String networkType;

    public int earfcn;
    public int sampleIndex;
    public int bandwidth;
    public int sampleCount;

    public String cellType;

    public SignalReading() {
        // Every other numeric field copies -16384 from rsrp, cast to int where needed, and string
        // fields hold its text, since String.valueOf((int) -16384.0) gives "-16384".
        this.rsrp = -16384;
        this.rsrq = this.rsrp;
        this.rssnr = this.rsrp;
        this.cqi = this.rsrp;
        this.timingAdvance = this.rsrp;
        this.sinr = this.rsrp;
        this.cellId = (int) this.rsrp;
        this.lac = (int) this.rsrp;
        this.mcc = (int) this.rsrp;
        this.mnc = (int) this.rsrp;
        this.pci = (int) this.rsrp;
        // registrationStatus and dataState use the TestStatus2 NOT_PERFORMED code instead of
        // -16384.
        this.registrationStatus = TestStatus2.NOT_PERFORMED.getValue();
        this.networkType = String.valueOf((int) this.rsrp);
        this.operatorName = String.valueOf((int) this.rsrp);
        this.operatorCode = String.valueOf((int) this.rsrp);
        this.dataState = TestStatus2.NOT_PERFORMED.getValue();
        this.earfcn = (int) this.rsrp;
        this.bandwidth = (int) this.rsrp;
        this.signalLevel = (int) this.rsrp;
        this.signalBars = (int) this.rsrp;
        this.sampleCount = (int) this.rsrp;
        this.cellType = String.valueOf((int) this.rsrp);
        this.sampleIndex = (int) this.rsrp;
    }

    /**
     * Sets cell identity fields to -16384 and the signal measurements, mnc, pci and operatorName
     * to -32768, then overwrites cellId, lac, mcc and operatorCode with the arguments.
     */
    public SignalReading(int cellId, int lac, int mcc, String operatorCode) {
        this.cellId = -16384;
        this.lac = -16384;
        this.mcc = -16384;
        this.operatorCode = "-16384";
        this.registrationStatus = TestStatus2.NOT_PERFORMED.getValue();
        this.networkType = "-16384";
        this.dataState = TestStatus2.NOT_PERFORMED.getValue();
        this.earfcn = -16384;
        this.bandwidth = -16384;
        this.signalLevel = -16384;
        this.signalBars = -16384;
        this.sampleCount = -16384;
        this.cellType = "-16384";
        this.sampleIndex = -16384;
        this.rsrq = -32768;
        this.timingAdvance = -32768;
        this.rssnr = -32768;
        this.cqi = -32768;
        this.rsrp = -32768;
        this.sinr = -32768;
        this.mnc = -32768;
        this.pci = -32768;
        this.operatorName = "-32768";

        // The placeholders written above for these four fields are always replaced here.
        this.cellId = cellId;
        this.lac = lac;
        this.mcc = mcc;
        this.operatorCode = operatorCode;
    }
}
