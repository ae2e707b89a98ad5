/*
 * Runnable that records a test-result outcome on the QoS table row whose _id is
 * SdkState.lastTestQosRow[1]. The status always goes to TQ95; qosId and the description are added
 * only for a COMPLETED status. Any exception is logged rather than thrown.
 */
package com.raltatia.sdk.framework;

import android.content.ContentValues;

import com.raltatia.DatabaseHelper2;
import com.raltatia.DbTableNames;
import com.raltatia.ErrorLogger;
import com.raltatia.TestStatus2;

/**
* Updates the test results related to the associated test result description.
*/
public final class TestResultUpdateTask implements Runnable {

    public final String resultDescription;
    public final int status;
    public final int qosId;

    public TestResultUpdateTask(String resultDescription, int status, int qosId) {
       this.resultDescription = resultDescription;
       this.status = status;
       this.qosId = qosId;
    }

    @Override
    public void run() {
        String resultDescription = this.resultDescription;
        int status = this.status;
        int qosId = this.qosId;

        // updates the test results related to the associated test result description
        int qosRowIdTQ53 = SdkState.lastTestQosRow[1];
        String tableName = DbTableNames.qosTable;

        try {
            ContentValues contentValues = new ContentValues();

            // Other statuses leave TQ53 and TQ94 unchanged, so only the status is written.
            if (status == TestStatus2.COMPLETED.getValue()) {
                contentValues.put("TQ53", qosId);
                contentValues.put("TQ94", resultDescription);
            }

            contentValues.put("TQ95", status);
            // The row id is read when run() executes, not when the task is built, so a newer QoS
            // insert in between redirects the update.
            DatabaseHelper2.performOperation(contentValues, DbTableNames.qosTable, "TNAT_DBTABLE_QoS", "_id='" + qosRowIdTQ53 + "'", 2, null, null);

        } catch (Exception exception) {
            ErrorLogger.logErrorThrowable("TNAT_DBTABLE_QoS", "Error updating qos table with TR.", exception);
        }
    }
}
