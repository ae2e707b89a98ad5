/*
 * Answers the probe's queries by reading the current network's NetworkCapabilities from
 * ConnectivityManager. Each capability and transport method goes through one of two helpers that
 * check the API level first, then fetch capabilities afresh through getActiveNetworkCapabilities.
 * Nothing is cached, so two calls can describe different networks if connectivity changes between
 * them.
 */
package com.raltatia;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Reads capability and bandwidth signals from the active Android network.
 */
public final class NetworkCapabilityReader implements NetworkCapabilityProbe {

    public final ConnectivityManager connectivityManager;
    public final ConnectivityChecker buildInfo;
    public final CellInfoCollector versionChecker;

    public NetworkCapabilityReader(ConnectivityManager connectivityManager,
                            ConnectivityChecker buildInfo,
                            CellInfoCollector versionChecker) {

        this.connectivityManager = connectivityManager;
        this.buildInfo = buildInfo;
        this.versionChecker = versionChecker;
    }

    /**
     * Returns null below API 21, when buildInfo.isFinished() is false, or when connectivityManager
     * is null.
     */
    public final NetworkCapabilities getActiveNetworkCapabilities() {
        // On API 21-22 use the first connected network, from API 23 the active network
        if (!buildInfo.isFinished() || connectivityManager == null) {
            return null;
        }

        // If no network in getAllNetworks is connected, control falls to the API 23 check, which
        // fails on 21 and 22, so the result is null.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {

            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkInfo netInfo = connectivityManager.getNetworkInfo(network);
                if (netInfo != null && netInfo.isConnected()) {
                    return connectivityManager.getNetworkCapabilities(network);
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();

            return connectivityManager.getNetworkCapabilities(activeNetwork);
        }

        return null;
    }

    /**
     * Three-state result: null when the device is below apiVersion or no capabilities could be
     * read, otherwise whether the capability is present. Example: hasCapability28_18 on API 27
     * gives null without querying the network; on API 30 with an active network it gives true or
     * false.
     */
    public final Boolean hasCapabilityAtLeast(int apiVersion, int capability) {
        if (Build.VERSION.SDK_INT < apiVersion) {
            return null;
        }
        NetworkCapabilities capabilities = getActiveNetworkCapabilities();
        return capabilities != null ? capabilities.hasCapability(capability) : null;
    }

    /**
     * Follows the same three-state rule as hasCapabilityAtLeast, testing a transport instead of a
     * capability.
     */
    public final Boolean hasTransportAtLeast(int apiVersion, int transport) {
        if (Build.VERSION.SDK_INT < apiVersion) {
            return null;
        }
        NetworkCapabilities capabilities = getActiveNetworkCapabilities();
        return capabilities != null ? capabilities.hasTransport(transport) : null;
    }

    @Override
    public Boolean hasCapability23_8() {
        return hasCapabilityAtLeast(23, 8);
    }

    @Override
    public Boolean hasTransport23_0() {
        return hasTransportAtLeast(23, 0);
    }

    @Override
    public Boolean hasCapability23_19() {
        return hasCapabilityAtLeast(23, 19);
    }

    @Override
    public Boolean hasCapability23_11() {
        return hasCapabilityAtLeast(23, 11);
    }

    @Override
    public Boolean hasCapability23_13() {
        return hasCapabilityAtLeast(23, 13);
    }

    @Override
    public Boolean hasCapability23_12() {
        return hasCapabilityAtLeast(23, 12);
    }

    @Override
    public Boolean hasCapability23_1() {
        return hasCapabilityAtLeast(23, 1);
    }

    @Override
    public Boolean hasCapability23_7() {
        return hasCapabilityAtLeast(23, 7);
    }

    @Override
    public Boolean hasCapability23_10() {
        return hasCapabilityAtLeast(23, 10);
    }

    @Override
    public Boolean hasCapability23_9() {
        return hasCapabilityAtLeast(23, 9);
    }

    @Override
    public Boolean hasCapability23_16() {
        return hasCapabilityAtLeast(23, 16);
    }

    @Override
    public Integer getDownstreamKbps() {
        // Bandwidth has no API check of its own. Below API 21, or on 21 and 22 with no connected
        // network, the null from getActiveNetworkCapabilities is returned as null.
        NetworkCapabilities capabilities = getActiveNetworkCapabilities();
        return capabilities != null ? capabilities.getLinkDownstreamBandwidthKbps() : null;
    }

    @Override
    public Boolean hasCapability23_5() {
        return hasCapabilityAtLeast(23, 5);
    }

    @Override
    public Boolean hasCapability23_0() {
        return hasCapabilityAtLeast(23, 0);
    }

    @Override
    public Boolean hasTransport23_2() {
        return hasTransportAtLeast(23, 2);
    }

    @Override
    public Boolean hasCapability23_14() {
        return hasCapabilityAtLeast(23, 14);
    }

    @Override
    public Boolean hasCapability23_6() {
        return hasCapabilityAtLeast(23, 6);
    }

    @Override
    public Boolean hasCapability23_17() {
        return hasCapabilityAtLeast(23, 17);
    }

    @Override
    public Boolean hasTransport23_4() {
        return hasTransportAtLeast(23, 4);
    }

    @Override
    public Integer getUpstreamKbps() {
        NetworkCapabilities capabilities = getActiveNetworkCapabilities();
        return capabilities != null ? capabilities.getLinkUpstreamBandwidthKbps() : null;
    }

    /**
     * The minimum level here is 28, so older devices get null even when capabilities are
     * available.
     */
    @Override
    public Boolean hasCapability28_18() {
        return hasCapabilityAtLeast(28, 18);
    }

    @Override
    public Boolean hasCapability23_3() {
        return hasCapabilityAtLeast(23, 3);
    }

    @Override
    public Boolean hasCapability23_2() {
        return hasCapabilityAtLeast(23, 2);
    }

    /**
     * This transport and the next are queried only from API 26 and 27 respectively, each through
     * its own method.
     */
    @Override
    public Boolean hasTransport26_5() {
        return hasTransportAtLeast(26, 5);
    }

    @Override
    public Boolean hasTransport27_6() {
        return hasTransportAtLeast(27, 6);
    }

    @Override
    public Boolean hasCapability23_15() {
        return hasCapabilityAtLeast(23, 15);
    }

    @Override
    public Boolean hasCapability23_4() {
        return hasCapabilityAtLeast(23, 4);
    }

    @Override
    public Boolean hasTransport23_1() {
        return hasTransportAtLeast(23, 1);
    }

    @Override
    public Boolean hasCapability28_21() {
        return hasCapabilityAtLeast(28, 21);
    }

    /**
     * Both level-31 methods return null on any device below API 31.
     */
    @Override
    public Boolean hasCapability31_32() {
        return hasCapabilityAtLeast(31, 32);
    }

    @Override
    public Boolean hasTransport23_3() {
        return hasTransportAtLeast(23, 3);
    }

    @Override
    public Boolean hasCapability28_20() {
        return hasCapabilityAtLeast(28, 20);
    }

    @Override
    public Boolean hasCapability31_29() {
        return hasCapabilityAtLeast(31, 29);
    }

}
