package com.raltatia;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the POST connections the upload test writes to.
 */
public final class RequestFactory {
    public final Endpoint2 server;
    public final int timeoutMillis;

    public RequestFactory(Endpoint2 server, int timeoutMillis) {
        this.server = server;
        this.timeoutMillis = timeoutMillis;
    }

    public HttpURLConnection create() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        return connection;
    }
}
