/*
 * Reports the active network's type and connection state from a ConnectivityManager. The manager
 * is consulted only when permissions.isFinished() is true and the manager is non-null.
 */
package com.raltatia;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {
    public final ConnectivityChecker permissions;
    public final ConnectivityManager connectivityManager;

    public NetworkChecker(final ConnectivityChecker permissions, final ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
        this.permissions = permissions;
    }

    public final NetworkType4 currentNetworkType() {
        NetworkInfo network = permissions.isFinished() && connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (network == null) {
            // When there is no usable network info, for any of those reasons, the type and subtype
            // are both reported as -1.
            return new NetworkType4(-1, -1);
        }
        return new NetworkType4(network.getType(), network.getSubtype());
    }

    public final boolean isConnected() {
        if (!permissions.isFinished()) {
            return false;
        }
        // A network that exists but is not connected still gives false.
        NetworkInfo info = permissions.isFinished() && connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
