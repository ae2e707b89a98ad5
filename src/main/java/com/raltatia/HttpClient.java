/*
 * Performs blocking HTTPS GET and POST requests and returns the response body as a string, or null
 * on any failure. get and post first validate the URL. They then call open to build the connection
 * with the headers and 1000 ms connect and read timeouts, and read the reply through readBody. All
 * of these share the connection field, so concurrent requests on one instance would overwrite each
 * other's connection. cancel acts on whichever connection is current.
 */
package com.raltatia;

import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

public final class HttpClient {
    public HttpsURLConnection connection;
    public final AtomicBoolean cancelled;

    public HttpClient() {
        connection = null;
        cancelled = new AtomicBoolean(false);
    }

    /**
     * Does nothing when no connection is open. Otherwise it disconnects the connection and clears
     * the field.
     */
    public final void cancel() {
        if (connection != null) {
            cancelled.set(true);
            connection.disconnect();
            connection = null;
        }
        cancelled.set(false);
    }

    public final String get(String url, Map<String, String> headers) {
        // Dereferences headers, so a null map throws here before any request is made.
        headers.toString();
        if (!URLUtil.isValidUrl(url)) {
            return null;
        }

        String body = null;
        try {
            open(url, headers, "GET");
            connection.connect();
            body = readBody();
        } catch (IOException | RuntimeException e) {
            // a failed request yields null
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return body;
    }

    public final String post(String url, Map<String, String> headers, String body) {
        headers.toString();
        if (!URLUtil.isValidUrl(url)) {
            return null;
        }

        String content = null;
        try {
            open(url, headers, "POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.connect();
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(body);
            writer.flush();
            writer.close();
            content = readBody();
        } catch (IOException | RuntimeException e) {
            // a failed request yields null
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return content;
    }

    public final void open(String url, Map<String, String> headers, String method) throws IOException {
        // The cast fails for a plain http URL. get and post catch that as a RuntimeException and
        // return null.
        connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(1000);
        connection.setReadTimeout(1000);
        connection.setRequestMethod(method);
        for (String key : headers.keySet()) {
            connection.addRequestProperty(key, headers.get(key));
        }
    }

    /**
     * Reads 2048-byte chunks until the end of the stream or until cancelled is set, then decodes
     * the collected bytes with the platform default charset.
     */
    public final String readBody() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        InputStream stream = connection.getInputStream();
        while (true) {
            int read = stream.read(buffer);
            if (read > 0) {
                bytes.write(buffer, 0, read);
            }
            if (read == -1 || cancelled.get()) {
                break;
            }
        }
        return bytes.toString();
    }
}
