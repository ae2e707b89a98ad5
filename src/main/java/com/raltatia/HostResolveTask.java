package com.raltatia;

/**
 * Writes the lookup result onto the shared HostResolver (VideoPlayerSourceFactory); readers must
 * wait for run() to finish before reading result.
 */
public final class HostResolveTask implements Runnable {
    public final VideoPlayerSourceFactory hostResolver;
    public final String host;

    public HostResolveTask(VideoPlayerSourceFactory hostResolver, String host) {
        this.hostResolver = hostResolver;
        this.host = host;
    }

    @Override
    public final void run() {
        VideoPlayerSourceFactory hostResolver = this.hostResolver;
        hostResolver.result = hostResolver.resolver.resolve(this.host);
    }
}
