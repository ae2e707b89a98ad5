package com.raltatia;

import android.content.Context;

import java.io.Serializable;

/**
 * One deployment-key request and its answer, as the key broadcasts carry it. success and isValid
 * hold "true" or "false".
 */
public final class KeyRequest implements Serializable {
    public final transient Context context;
    public String deploymentKey;
    public final String apiKey;
    public final String referrer;
    public final boolean isDeploymentKey;
    public final String sessionId;
    public final int retryCount;
    public String success = "false";
    public String isValid = "false";
    public boolean restartRequired;
    public int attempt;

    public KeyRequest(Context context, String deploymentKey, String apiKey, String referrer,
                      boolean isDeploymentKey, String sessionId, int retryCount) {
        this.context = context;
        this.deploymentKey = deploymentKey;
        this.apiKey = apiKey;
        this.referrer = referrer;
        this.isDeploymentKey = isDeploymentKey;
        this.sessionId = sessionId;
        this.retryCount = retryCount;
    }
}
