package com.raltatia;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET that keeps the status, headers, body and the server's Date (epoch seconds).
 */
public final class HttpClient2 {
    public static HttpClient2 instance;

    public static HttpClient2 getInstance() {
        if (instance == null) {
            instance = new HttpClient2();
        }
        return instance;
    }

    /**
     * Returns null when the server cannot be reached.
     */
    public ParcelableResponse download(URL url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int statusCode = connection.getResponseCode();
            InputStream stream = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (stream != null) {
                byte[] buffer = new byte[IoConstants.BUFFER_SIZE];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                stream.close();
            }
            return new ParcelableResponse(statusCode, connection.getHeaderFields(), body.toByteArray(),
                    connection.getDate() / 1000);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
