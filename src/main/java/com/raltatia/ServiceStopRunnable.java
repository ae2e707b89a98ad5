/*
 * Stops the given service when run, but only if it is started and either not busy or force is set,
 * which allows stopping a busy service.
 */
package com.raltatia;

import com.raltatia.sdk.framework.AnaSDKService;

public final class ServiceStopRunnable implements Runnable {
    public final AnaSDKService service;
    public final boolean force;

    public ServiceStopRunnable(AnaSDKService service, boolean force) {
        this.service = service;
        this.force = force;
    }

    @Override
    public final void run() {
        AnaSDKService service = this.service;
        if (service.isStarted && (!service.isBusy || this.force)) {
            service.stopService();
        }

    }
}
