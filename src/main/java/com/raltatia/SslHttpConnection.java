/*
 * Returns the connection built by BaseHttpConnection with an SslSocketFactory installed, keeping
 * the base class's endpoint and period handling.
 */
package com.raltatia;

import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Overrides BaseHttpConnection.openConnection() to set an SslSocketFactory
 * on the HttpsURLConnection it returns.
 */
public final class SslHttpConnection extends BaseHttpConnection {
    public SslHttpConnection(Endpoint2 endpoint, long period) {
        super(endpoint, period);
    }

    @Override
    public final HttpURLConnection openConnection() {
        // The cast requires the base connection to be HTTPS; otherwise a ClassCastException
        // propagates. If building the factory throws either caught exception, the connection is
        // returned without it.
        HttpsURLConnection connection = (HttpsURLConnection)super.openConnection();

        try {
            connection.setSSLSocketFactory(new SslSocketFactory());
        } catch (KeyManagementException e) {
            ;
        } catch (NoSuchAlgorithmException e) {
            ;
        }

        return connection;
    }
}
