/*
 * A Runnable that stores one QoS measurement in the SDK database and then broadcasts that new QoS
 * data exists. run skips the insert when there is no database or an export or archive is under
 * way, adds throttling history and thresholds for mobile connections, then inserts through
 * InsertDataHelper. Any exception is logged and stops the remaining steps, so no broadcast follows
 * a thrown failure.
 */
package com.raltatia;

import android.content.Intent;

import com.raltatia.sdk.framework.AutomatedCollection;
import com.raltatia.sdk.framework.SdkState;

import java.util.Locale;

public final class QosDbInsertTask implements Runnable {
    public final Measurement measurement;

    public QosDbInsertTask(Measurement qosMeasurementResult) {
        this.measurement = qosMeasurementResult;
    }

    @Override
    public void run() {
        try {
            if (SdkState.getDatabase() == null) {
                ErrorLogger.logInfo("TNAT_DB_QOSInsert", "DB instance null. DB insert aborted.");
                return;
            }
            boolean midExport = SdkState.exportInProgress;
            boolean midArchive = SdkState.archivingInProgress;
            // A measurement triggered by the export start itself is still inserted during an
            // export, but archiving still blocks it.
            if (measurement.trigger == TriggerType2.ExportStart.getValue()) {
                midExport = false;
            }
            if (midExport || midArchive) {
                ErrorLogger.logInfo("TNAT_DB_QOSInsert",
                        "Mid export, not inserting QOS record because of: midExport= " + midExport + " midArchive= " + midArchive);
                AutomatedCollection.enableDbInsertion();
                return;
            }
            if (SdkState.getConfig().throttlingDetectionEnabled && measurement.qosResult.status == TestStatus2.COMPLETED.getValue()) {
                // Index 0 is a network type and index 1 a radio technology number; samples are
                // added only for mobile types with a radio technology above UNKNOWN.
                int[] lastConnectionTypes = ConnectionTable.getLastConnectionTypes(measurement.connectionId);
                if (TUUtilityFunctions.isMobileType(NetworkType3.fromRepNumber(lastConnectionTypes[0])) && lastConnectionTypes[1] > RadioTechnology.UNKNOWN.getRepNumber()) {
                    Measurement measurement = this.measurement;
                    measurement.qosSamples = TUUtilityFunctions.listToString(ThrottlingHistory.getQosHistory(lastConnectionTypes[1], measurement.qosWindow));
                    // Locale.ENGLISH keeps ASCII digits; e.g. thresholds 1 to 5 give
                    // "[1,2,3,4,5]", in the order min and max throughput, min samples, sample
                    // window, time window.
                    this.measurement.qosDeltas = String.format(Locale.ENGLISH, "[%d,%d,%d,%d,%d]",
                            SdkState.getConfig().throttlingMinThroughput,
                            SdkState.getConfig().throttlingMaxThroughput,
                            SdkState.getConfig().throttlingMinSamples,
                            SdkState.getConfig().throttlingSampleWindow,
                            SdkState.getConfig().throttlingTimeWindow
                    );
                }
            }
            ErrorLogger.logInfo("TNAT_DB_QOSInsert", "*** DB INSERT - QOS data for:" + measurement.trigger + "***");
            boolean insertQos = InsertDataHelper.insertQos(measurement);
            ErrorLogger.logInfo("TNAT_DB_QOSInsert", "*** DB INSERT DONE: QOS: " + (insertQos ? "SUCCESS" : "FAIL") + " ***");
            // The broadcast also follows an insert that returned false; its data flag is true
            // unless the QoS test was not performed.
            broadcastQos(this.measurement.timestamp, this.measurement.endTime, this.measurement.qosResult.status != TestStatus2.NOT_PERFORMED.getValue(), this.measurement.extraFlag);
        } catch (Exception exc) {
            ErrorLogger.logErrorThrowable("TNAT_DB_QOSInsert", "Error during DB Insert.", exc);
        }
    }

    /**
     * Sends action NAT_1 with the start and end times under ttqos_2 and ttqos_3, the data-transfer
     * flag under ttqos_1 and the partial flag under ttqos_5.
     */
    public static void broadcastQos(long testStartTime, long testEndTime,boolean dataTransferFlag,boolean partialFlag) {
        ErrorLogger.logInfo("TNAT_DB_QOSInsert", "broadcast new QOS data ");
        Intent intent = new Intent();
        intent.setAction("NAT_1");
        intent.putExtra("ttqos_2", testStartTime);
        intent.putExtra("ttqos_3", testEndTime);
        intent.putExtra("ttqos_1", dataTransferFlag);
        intent.putExtra("ttqos_5", partialFlag);
        BroadcastManager.getInstance(SdkState.context).sendBroadcast(intent);
    }
}
