package com.raltatia;

/**
 * Stores a video test result on the database thread.
 */
public final class QoSResultDbOperation implements Runnable {
    public final QoSTestResult result;

    public QoSResultDbOperation(QoSTestResult result) {
        this.result = result;
    }

    @Override
    public void run() {
        InsertDataHelper.insertVideo(result);
    }
}
