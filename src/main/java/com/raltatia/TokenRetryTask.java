package com.raltatia;

import android.content.Context;

/**
 * Increments the persisted key-check retry counter, then checks the request's deployment key
 * again.
 */
public final class TokenRetryTask implements Runnable {
    public final KeyRequest request;

    public TokenRetryTask(KeyRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        Context context = request.context;
        String storedAttempts = PreferenceStore.getPrefString(context, null, "GetDKFromKeyRetryAttempts");
        int attempts = storedAttempts != null ? Integer.parseInt(storedAttempts) : 0;
        PreferenceStore.putPrefString(context, null, "GetDKFromKeyRetryAttempts", String.valueOf(attempts + 1));
        DeploymentKeyManager.checkKey(context, request.deploymentKey, request.isDeploymentKey, false,
                request.restartRequired);
    }
}
