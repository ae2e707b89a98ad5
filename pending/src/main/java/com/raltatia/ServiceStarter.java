package com.raltatia;

import com.raltatia.sdk.framework.AutomatedCollection;

public final class ServiceStarter implements Runnable {
    @Override
    public void run() {
        // Starts automated collection with fixed flag values.
        AutomatedCollection.start(false, true, true, true);
    }
}
