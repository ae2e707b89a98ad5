/*
 * Resolves the host of a media request's URI through DNS and appends the time in seconds, the host
 * name and the resolved address to the player's resolvedHosts list. Any exception, such as a host
 * that cannot be resolved, ends the run with the list unchanged.
 */
package com.raltatia.sdk.framework;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.raltatia.TUUtilityFunctions;

import java.net.InetAddress;
import java.util.ArrayList;

public final class HostResolveTask implements Runnable {
    public HostResolveTask(TTQoSExoPlayer tsClient, DataSpec dataSpec) {
        this.player = tsClient;
        this.spec = dataSpec;
    }

    @Override
    public void run() {
        try {
            String hostName = this.spec.uri.getHost();
            String hostAddress;
            // InetAddress.getByName blocks for the lookup, so this task is meant to run off the
            // playback thread.
            TTQoSExoPlayer.SdkContext sdkContext = new TTQoSExoPlayer.SdkContext(TUUtilityFunctions.millisToSeconds(System.currentTimeMillis()), hostName, hostAddress = InetAddress.getByName(hostName).getHostAddress());

            boolean sameAddress;
            // Only the last entry is compared, so addresses A, B, A give three entries, while A, A
            // gives one.
            if (player.resolvedHosts.size() != 0) {
                ArrayList<TTQoSExoPlayer.SdkContext> resolvedHosts = player.resolvedHosts;
                TTQoSExoPlayer.SdkContext lastEntry = resolvedHosts.get(resolvedHosts.size() - 1);
                if (!lastEntry.hostAddress.equals(hostAddress)) {
                    sameAddress = false;
                } else {
                    sameAddress = true;
                }
                if (sameAddress) {
                    return;
                }
            }

            player.resolvedHosts.add(sdkContext);
        } catch (Exception e) {
        }

    }

    public final TTQoSExoPlayer player;
    public final DataSpec spec;
}
