package com.raltatia.sdk.framework;

import android.content.Context;

/**
 * Runs after the running-SDK handshake: when no other app's SDK claimed the run, starts as the
 * deployment-key task does on API 25 and below.
 */
public final class DelayedStartTask implements Runnable {
    public final SDKStandard sdk;
    public final boolean isDeploymentKey;
    public final String key;
    public final Context context;

    public DelayedStartTask(SDKStandard sdk, boolean isDeploymentKey, String key, Context context) {
        this.sdk = sdk;
        this.isDeploymentKey = isDeploymentKey;
        this.key = key;
        this.context = context;
    }

    @Override
    public void run() {
        if (SdkRunningManager.ready) {
            if (isDeploymentKey) {
                SDKStandard.startIfAllowed(context, key);
            } else {
                SDKStandard.initWithApiKey(key, sdk.config.getReferrer(), context);
            }
        }
    }
}
