package com.raltatia;

import android.telephony.ServiceState;

import com.raltatia.sdk.framework.MediaTestResult;
import com.raltatia.sdk.framework.TestDetails;

import java.util.List;

/**
 * One QoS record: what the passive and active tests measured, the device and network state
 * around it, and what InsertDataHelper adds before it writes the QoS row. Values not measured
 * keep -32768.
 */
public final class Measurement {
    public final boolean activeTest;

    public int connectionId = -32768;
    public long timestamp;
    public long endTime;
    public int trigger;
    public boolean isUserTest;
    public int insertMode;
    public long qosId = -32768;
    public boolean extraFlag;
    public int sessionId = -32768;
    public int connectionState = -32768;

    public String location = "-32768";
    public int locationAge = -32768;
    public int locationStatus = -32768;
    public String locationConfig;
    public int locationSdk = -32768;
    public int locationMode = -32768;
    public int locationAccuracy = -32768;
    public List neighbourCells;
    public String permissionStatuses;

    public long txBytes = -32768;
    public long rxBytes = -32768;
    public long txPackets = -32768;
    public long rxPackets = -32768;
    public long txBytesDelta = -32768;
    public long rxBytesDelta = -32768;

    public int connectionSettings = -32768;
    public int voiceServiceState = -32768;
    public int dataServiceState = -32768;
    public int processImportance = -32768;
    public ServiceState serviceState;
    public String serviceStateText = "-32768";
    public int bandwidthState = -32768;
    public int bearerState = -32768;
    public int nrState = -32768;
    public int nrStatus = -32768;
    public int nrBearer = -32768;
    public int dataState = -32768;
    public int voiceState = -32768;
    public int roamingState = -32768;
    public int channelNumber = -32768;
    public int[] cellBandwidths;
    public String bandInfo;
    public int cellInfoState = -32768;
    public DataStateResult networkState;
    // Nothing reads the serving cell's signal into a measurement; the QoS insert finds it unread.
    public CellSignalInfo cellInfo = new CellSignalInfo();
    public NrCellDetails nrCellDetails;
    public List<NeighbourCellRecord> cellRecords;
    public List<CellRecord2> sciList;
    public SignalMetrics signalMetrics;
    public String signalSettings;
    public SignalReading signalReading;
    public QualityMetrics qualityMetrics;
    public TestDetails details;

    public MediaTestResult mediaTest = new MediaTestResult();
    public MediaTestResult latencyTest = new MediaTestResult();
    public MediaTestResult qosResult = new MediaTestResult();
    public double fallbackMetric = -1;
    public long fallbackMetricTime;
    public int qosWindow;
    public String qosSamples;
    public String qosDeltas;

    public int screenState = -32768;
    public int powerSaveState = -32768;
    public int dataActivity = -32768;
    public int orientation = -32768;
    public int screenBrightness = -32768;
    public int volumeState = -32768;
    public int proximityState = -32768;
    public float lightReading = -32768;
    public int lightAccuracy = -32768;
    public String timeOfDay;
    public int timeBucket = -32768;
    public int osCreationDate = -32768;

    public long memoryFree = -32768;
    public long storageFree = -32768;
    public double batteryLevel = -32768;
    public int batteryState = -32768;
    public int batteryTemperature = -32768;
    public int deviceState = -32768;
    public int activityState = -32768;
    public long monthlyCellLimit = -32768;
    public long remainingCellQuota = -32768;
    public long monthlyWifiLimit = -32768;
    public long remainingWifiQuota = -32768;
    public long quotaStartTime = -32768;
    public long configTime = -32768;
    public int elapsedSinceConfig = -32768;

    public Measurement(boolean activeTest) {
        this.activeTest = activeTest;
    }

    public void setServiceStateText(String serviceStateText) {
        this.serviceStateText = serviceStateText;
    }

    /**
     * Elapsed milliseconds as whole hours; a negative time (the -32768 marker) stays -32768.
     */
    public int toElapsedBucket(long elapsedMillis) {
        return elapsedMillis < 0 ? -32768 : (int) (elapsedMillis / 3600000L);
    }
}
