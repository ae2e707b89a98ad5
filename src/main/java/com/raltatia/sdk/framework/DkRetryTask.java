/*
 * Counts one retry of getting the deployment key and then broadcasts the registration result. The
 * count is kept as a string under "GetDKFromKeyRetryAttempts" in PreferenceStore. The broadcast
 * receives the request's context, API key and referrer. Any exception, including a stored count
 * that is not an integer, ends the run without the broadcast.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import com.raltatia.DeploymentKeyManager;
import com.raltatia.KeyRequest;
import com.raltatia.PreferenceStore;

public final class DkRetryTask implements Runnable {
    public final KeyRequest request;

    public DkRetryTask(KeyRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        try {
            Context context = this.request.context;
            boolean debugEnabled = SDKStandard.debugEnabled;
            String storedAttempts = PreferenceStore.getPrefString(context, null, "GetDKFromKeyRetryAttempts");
            int attempts;
            if (storedAttempts != null) {
                // Integer.parseInt throws on a non-numeric value, which sends control to the catch
                // below.
                attempts = Integer.parseInt(storedAttempts);
            } else {
                attempts = 0;
            }

            ++attempts;
            // The count is saved before the broadcast, so it rises even if the broadcast then
            // fails.
            PreferenceStore.putPrefString(context, null, "GetDKFromKeyRetryAttempts", String.valueOf(attempts));
            KeyRequest request = this.request;
            // Both branches pass the referrer through unchanged, which is null when none is set.
            if (request.referrer != null) {
                DeploymentKeyManager.broadcastRegistrationResult(request.context, request.apiKey, request.referrer);
            } else {
                DeploymentKeyManager.broadcastRegistrationResult(request.context, request.apiKey, null);
            }
        } catch (Exception e) {
            boolean debugEnabled = SDKStandard.debugEnabled;
            String tag = SDKStandard.tag;
            e.getMessage();
        }
    }
}
