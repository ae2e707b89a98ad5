package com.raltatia;

/**
 * A video test's result as it is stored: adaptive results go to VTableABR, others to VTable,
 * with the QoS rows written at the test's start and end and the video quota at that time.
 */
public final class QoSTestResult {
    public boolean isAdaptive;
    public String errorDetails;
    public int qosStartId = -32768;
    public int qosEndId = -32768;
    public long qosStartTime;
    public long qosEndTime;
    public long cellVideoQuota;
    public long wifiVideoQuota;
    public long cellVideoQuotaRemaining;
    public long wifiVideoQuotaRemaining;
    public long quotaPeriodStart;
}
