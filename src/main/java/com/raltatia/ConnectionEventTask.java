/*
 * Runs after a connection record has been inserted, and picks one follow-up action from the
 * connection's flags and record id. It starts a QoS test, or it records a passive test and starts
 * archiving, or it does nothing.
 */
package com.raltatia;

import com.raltatia.sdk.framework.AutomatedCollection;
import com.raltatia.sdk.framework.SdkState;

public final class ConnectionEventTask implements Runnable {
    public final ConnectionDetails connection;
    public final int connectionId;

    public ConnectionEventTask(ConnectionDetails connection, int connectionId) {
        this.connection = connection;
        this.connectionId = connectionId;
    }

    public void run() {
        // The order of the checks decides the outcome. A registered connection always wins, then
        // any id other than 1, then isSecure, then isValid. A connection with none of these does
        // nothing.
        if (this.connection.isRegistered) {
            TriggerType2 whenToInform = SdkSettings.started ? TriggerType2.OnStart : TriggerType2.OnServiceStart;
            AutomatedCollection.startQosTest(whenToInform, this.connection.startTimeMillis);
        } else if (this.connectionId != 1) {
            AutomatedCollection.startQosTest(TriggerType2.ConnectionChange, this.connection.startTimeMillis);
        } else if (this.connection.isSecure) {
            AutomatedCollection.insertPassiveTest(System.currentTimeMillis(), true, TriggerType2.OnArchive, this.connectionId, null);
            AutomatedCollection.startArchive();
        } else if (this.connection.isValid) {
            AutomatedCollection.startQosTest(TriggerType2.OnExport, this.connection.startTimeMillis);
        }
    }
}
