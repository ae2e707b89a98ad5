/*
 * Installs an empty ResultListener on the client. Then, while client.running stays true, it sends
 * message 4 with no bundle once per second via ThreadUtils.sleep.
 */
package com.raltatia;

import android.os.Bundle;

public final class MessengerPollingTask implements Runnable {

    public final MessengerClient client;

    public MessengerPollingTask(MessengerClient client) {
        this.client = client;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.client.resultListener = new ResultListener() {
        };
        MessengerClient messengerClient = this.client;
        while (messengerClient.running) {
            this.client.sendMessage(4, (Bundle) null);
            ThreadUtils.sleep(1000L);
        }
    }
}
