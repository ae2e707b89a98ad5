package com.raltatia;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens connections to one speed-test endpoint, with the given connect and read timeout.
 */
public class BaseHttpConnection {

    public final Endpoint2 server;
    public final long period;

    public BaseHttpConnection(Endpoint2 server, long period) {
        this.server = server;
        this.period = period;
    }

    /**
     * A URL that can't be opened throws UncheckedIOException.
     */
    public HttpURLConnection openConnection() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.url).openConnection();
            connection.setConnectTimeout((int) period);
            connection.setReadTimeout((int) period);
            connection.setUseCaches(false);
            return connection;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
