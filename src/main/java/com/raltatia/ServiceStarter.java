package com.raltatia;

import com.raltatia.sdk.framework.AutomatedCollection;

public final class ServiceStarter implements Runnable {
    @Override
    public void run() {
        // Stops automated collection with fixed flag values: no stop row, cleanup, exit now.
        AutomatedCollection.stopNat(false, true, true, true);
    }
}
