/*
 * A process-wide singleton wraps the Android Wi-Fi system service to report band support, scan
 * results and current connection info, turning failures into WifiException. getInstance creates
 * the shared instance lazily and fetches the WifiManager again whenever a context with a different
 * hash arrives. On S and later, it also registers one network callback that caches the latest
 * WifiInfo for Wi-Fi networks with internet capability. The query methods rely on the wifiManager
 * set by getInstance, so getInstance should first run with a non-null context. A query failing
 * with anything other than a NullPointerException clears wifiManager, and the next getInstance
 * call with a context fetches it again.
 */
package com.raltatia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.TransportInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.List;

public final class TUWifiManager {
    /**
     * Shared instance, created on the first getInstance call even when that call passes a null
     * context.
     */
    public static TUWifiManager instance;

    /**
     * Hash of the last non-null context seen; a different hash makes getInstance fetch wifiManager
     * again from the new context.
     */
    public int contextHash = 0;
    public WifiManager wifiManager;

    public ConnectivityManager connectivityManager = null;
    public ConnectivityManager.NetworkCallback networkCallback = null;
    public WifiInfo wifiInfo = null;
    /**
     * Stays false if registerNetworkCallback throws, so a later getInstance call retries
     * registration; nothing here resets it to false.
     */
    public boolean networkRequested = false;

    public static TUWifiManager getInstance(Context context) {
        if (instance == null) {
            instance = new TUWifiManager();
        }
        // With a null context the instance is still returned, possibly with wifiManager null, so
        // queries then fail through their NullPointerException branch.
        if (context == null) {
            SessionRegistry.logError(
                LogLevel.WARNING.high,
                "TUWifiManager",
                "null Context passed to getInstance",
                null
            );
            return instance;
        }
        try {
            // A manager cleared by a failed query, or a changed context hash, both lead to a fresh
            // lookup here.
            if (instance.wifiManager == null || instance.contextHash != context.hashCode()) {
                instance.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }
            instance.contextHash = context.hashCode();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The callback is built once and reused; FLAG_INCLUDE_LOCATION_INFO asks the
                // system to keep location-sensitive fields in the reported WifiInfo.
                if (instance.networkCallback == null) {
                    // Keeps the latest Wi-Fi connection info reported by the system
                    instance.networkCallback = new ConnectivityManager.NetworkCallback(
                        ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO
                    ) {
                        @Override
                        public void onCapabilitiesChanged(
                            Network network,
                            NetworkCapabilities networkCapabilities
                        ) {
                            TransportInfo transportInfo = networkCapabilities.getTransportInfo();
                            // Updates carrying non-Wi-Fi transport info are ignored and leave the
                            // cached value unchanged.
                            if (!(transportInfo instanceof WifiInfo)) {
                                return;
                            }

                            instance.wifiInfo = (WifiInfo) transportInfo;
                        }

                        @Override
                        public void onLost(Network network) {
                            // After a loss, getWifiInfo returns null until another capability
                            // update arrives.
                            instance.wifiInfo = null;
                        }
                    };
                }

                if (instance.connectivityManager == null) {
                    instance.connectivityManager = context.getSystemService(ConnectivityManager.class);
                }

                if (!instance.networkRequested) {
                    NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build();

                    // If this throws, the catch below logs the exception, networkRequested stays
                    // false and the instance is still returned.
                    instance.connectivityManager.registerNetworkCallback(networkRequest, instance.networkCallback);
                    instance.networkRequested = true;
                }
            }
        } catch (Exception exception) {
            ExceptionLogger.logWithMessage(
                exception,
                new StringBuilder("Exception in TUWifimanager.getInstance() "),
                LogLevel.WARNING.high,
                "TUWifiManager",
                exception
            );
        }
        return instance;
    }

    public final String getBandSupport() throws WifiException {
        // Index 0 is 2.4 GHz, 1 is 5 GHz, 2 is 6 GHz and 3 is 60 GHz; entries stay NOT_PERFORMED
        // where the API level lacks the query, so on R only indices 1 and 2 are filled.
        int[] bandsSupport = {BandSupportState.NOT_PERFORMED.getValue(), BandSupportState.NOT_PERFORMED.getValue(),
            BandSupportState.NOT_PERFORMED.getValue(), BandSupportState.NOT_PERFORMED.getValue()};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                bandsSupport[1] = wifiManager.is5GHzBandSupported() ? BandSupportState.SUPPORTED.getValue() : BandSupportState.UNSUPPORTED.getValue();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    bandsSupport[2] = wifiManager.is6GHzBandSupported() ? BandSupportState.SUPPORTED.getValue() : BandSupportState.UNSUPPORTED.getValue();
                    // Strictly above R, so the 2.4 GHz and 60 GHz checks run only from S on.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                        bandsSupport[0] = wifiManager.is24GHzBandSupported() ? BandSupportState.SUPPORTED.getValue() : BandSupportState.UNSUPPORTED.getValue();
                        bandsSupport[3] = wifiManager.is60GHzBandSupported() ? BandSupportState.SUPPORTED.getValue() : BandSupportState.UNSUPPORTED.getValue();
                    }
                }
            } catch (NullPointerException e) {
                // A null wifiManager lands here too, and this branch leaves the field as it is.
                throw new WifiException("Either a system WifiManager could not be retrieved, or NPE was thrown by a WifiManager function");
            } catch (Exception e) {
                // Clearing the manager makes the next getInstance call with a context look it up
                // again; DeadSystemException is recognised only by its class name.
                wifiManager = null;
                if (e.getClass().toString().contains("DeadSystemException")) {
                    throw new WifiException("DeadSystemException was thrown by TUWifimanager.");
                } else {
                    throw new WifiException("An Exception was thrown by TUWifimanager. Exception: " + e.getMessage());
                }
            }
        }


        // The four state values are formatted by TUUtilityFunctions, in index order.
        return TUUtilityFunctions.intArrayToString(bandsSupport);
    }

    public final List<ScanResult> getScanResults() throws WifiException {
        try {
            // The list comes straight from the system service; failures follow the same mapping as
            // getBandSupport.
            return wifiManager.getScanResults();
        } catch (NullPointerException e) {
            throw new WifiException("Either a system WifiManager could not be retrieved, or NPE was thrown by a WifiManager function");
        } catch (Exception e) {
            wifiManager = null;
            if (e.getClass().toString().contains("DeadSystemException")) {
                throw new WifiException("DeadSystemException was thrown by TUWifimanager.");
            } else {
                throw new WifiException("An Exception was thrown by TUWifimanager. Exception: " + e.getMessage());
            }
        }
    }

    public final boolean isWifiManagerAvailable() {
        // This only reports whether a manager is held; a broken one counts as available until a
        // failed query clears it.
        return this.wifiManager != null;
    }

    /**
     * is6GHzBandSupported exists only from R, so callers check the release before calling.
     */
    public final boolean isSixGHzBandSupported() throws WifiException {
        try {
            return wifiManager.is6GHzBandSupported();
        } catch (NullPointerException e) {
            throw new WifiException("Either a system WifiManager could not be retrieved, or NPE was thrown by a WifiManager function");
        } catch (Exception e) {
            // Same clearing and exception mapping as the other queries.
            wifiManager = null;
            if (e.getClass().toString().contains("DeadSystemException")) {
                throw new WifiException("DeadSystemException was thrown by TUWifimanager.");
            } else {
                throw new WifiException("An Exception was thrown by TUWifimanager. Exception: " + e.getMessage());
            }
        }
    }

    public final WifiInfo getWifiInfo() throws WifiException {
        try {
            // With STA concurrency, use the info captured by the network callback
            if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && wifiManager.isStaConcurrencyForLocalOnlyConnectionsSupported()
            ) {
                // This may be null when the callback has not yet reported, was never
                // registered, or reported the network lost.
                return this.wifiInfo;
            }

            // Used below S, or when that concurrency is unsupported, by asking the manager
            // directly.
            return wifiManager.getConnectionInfo();
        } catch (NullPointerException e) {
            throw new WifiException("Either a system WifiManager could not be retrieved, or NPE was thrown by a WifiManager function");
        } catch (Exception e) {
            // Clearing here also means a later getInstance call with a context fetches a new
            // manager.
            wifiManager = null;
            if (e.getClass().toString().contains("DeadSystemException")) {
                throw new WifiException("DeadSystemException was thrown by TUWifimanager.");
            } else {
                throw new WifiException("An Exception was thrown by TUWifimanager. Exception: " + e.getMessage());
            }
        }
    }

}
