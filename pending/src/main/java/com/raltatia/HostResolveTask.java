package com.raltatia;

/**
 * Writes the lookup result onto the shared HostResolver; readers must wait for run() to finish
 * before reading result.
 */
public final class HostResolveTask implements Runnable {
    public final HostResolver hostResolver;
    public final String host;

    public HostResolveTask(HostResolver hostResolver, String host) {
        this.hostResolver = hostResolver;
        this.host = host;
    }

    @Override
    public final void run() {
        HostResolver hostResolver = this.hostResolver;
        hostResolver.result = hostResolver.resolver.resolve(this.host);
    }
}
