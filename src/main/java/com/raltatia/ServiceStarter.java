package com.raltatia;

import com.raltatia.sdk.framework.AutomatedCollection;

public final class ServiceStarter implements Runnable {
    @Override
    public void run() {
        // Starts automated collection with its receivers set up at once (not after an export).
        AutomatedCollection.startNat(false);
    }
}
