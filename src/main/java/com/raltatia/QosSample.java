package com.raltatia;

import java.util.Locale;

/**
 * One throughput history entry of the throttling detection: when, the download throughput, the
 * bytes moved, the active days and the test status.
 */
public final class QosSample {
    public long timeStamp;
    public double dltp;
    public long transBytesSum;
    public int numOfActiveDays;
    public int dltpStatus;

    public QosSample(long timeStamp, double dltp, long transBytesSum, int numOfActiveDays, int dltpStatus) {
        this.timeStamp = timeStamp;
        this.dltp = dltp;
        this.transBytesSum = transBytesSum;
        this.numOfActiveDays = numOfActiveDays;
        this.dltpStatus = dltpStatus;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "[%d,%s,%d,%d,%d]", timeStamp, dltp, transBytesSum, numOfActiveDays, dltpStatus);
    }
}
