package com.raltatia;

/**
 * Checks the request's deployment key again, as the next attempt.
 */
public final class TokenRetryTask implements Runnable {
    public final KeyRequest request;

    public TokenRetryTask(KeyRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        DeploymentKeyManager.checkKey(request.context, request.deploymentKey, request.isDeploymentKey, false,
                request.restartRequired);
    }
}
