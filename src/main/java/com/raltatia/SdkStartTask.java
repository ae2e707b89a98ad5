package com.raltatia;

import android.content.Context;

import com.raltatia.sdk.framework.AnaSDKService;
import com.raltatia.sdk.framework.AutomatedCollection;
import com.raltatia.sdk.framework.SdkRunningManager;

/**
 * Task that starts automated collection when the SDK is ready and then sets the
 * SDK's active flag.
 */
public final class SdkStartTask implements Runnable {

    public final AnaSDKService service;

    public SdkStartTask(AnaSDKService service) {
        this.service = service;
    }

    /**
     * Start automated collection once the SDK is ready. Otherwise, or if startup
     * fails, mark the SDK as NOT_STARTED and stop the service.
     */
    @Override
    public void run() {
        try {
            // When the ready flag is false, the SDK state is stored as NOT_STARTED, the job is
            // cancelled and the service is stopped.
            if (SdkRunningManager.ready) {
                Context appContext = this.service.getApplicationContext();
                String preferences = PreferenceStore.getDeploymentKey(appContext);
                AutomatedCollection.startWithKey(preferences, this.service.getApplication(), true, true);
            } else {
                ConfigStore2.putString(this.service.getApplicationContext(), "tut_sdk_state", "NOT_STARTED");
                SdkRunningManager.cancelJob(this.service.getApplicationContext());
                this.service.stopService();
            }
            // The active flag is set on both branches, including the not-ready path that stops the
            // service.
            SdkRunningManager.active = true;
        } catch (Exception e) {
            this.service.stopService();
            ConfigStore2.putString(this.service.getApplicationContext(), "tut_sdk_state", "NOT_STARTED");
        }
    }
}
