package com.raltatia;

import java.net.InetAddress;
import java.net.URL;

/**
 * Resolves the host of a URL to its IP address and tells the callback.
 */
public final class IpHostLookup implements Runnable {

    public interface Callback {
        void onIpHostDetected(String ipAddress, String host, String details);

        void onIpHostError();
    }

    public final String url;
    public final Callback callback;

    public IpHostLookup(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String host = new URL(url).getHost();
            InetAddress address = InetAddress.getByName(host);
            callback.onIpHostDetected(address.getHostAddress(), host, url);
        } catch (Exception e) {
            callback.onIpHostError();
        }
    }
}
