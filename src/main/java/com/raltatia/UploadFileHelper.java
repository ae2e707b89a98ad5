package com.raltatia;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Multipart uploads to the SDK's back end, with the boundary "*****" that callers close with
 * "--*****--".
 */
public final class UploadFileHelper {
    public static final String BOUNDARY = "*****";

    /**
     * Posts the file with the deployment key (and, if withHash, its hash); true on HTTP 200.
     */
    public static boolean uploadFile(Context context, String deploymentKey, String endpoint, File file, boolean withHash) {
        HttpURLConnection conn = null;
        FileInputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(endpoint).openConnection();
            configureConnection(conn);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            in = new FileInputStream(file);
            writeFileField(out, in, "payload", file.getName(), file);
            writeFormField(out, "deployment", deploymentKey);
            if (withHash) {
                writeFormField(out, "hash", HashUtils.computeHash(file, deploymentKey, "_NOT_APPLICABLE_"));
            }
            out.writeBytes("--" + BOUNDARY + "--" + "\r\n");
            out.flush();
            out.close();
            return conn.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static void configureConnection(HttpURLConnection conn) throws IOException {
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
    }

    public static void writeFileField(DataOutputStream out, FileInputStream in, String name, String fileName, File file) throws IOException {
        out.writeBytes("--" + BOUNDARY + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\";filename=\"" + fileName + "\"\r\n");
        out.writeBytes("Content-Length: " + file.length() + "\r\n\r\n");
        byte[] buffer = new byte[IoConstants.BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.writeBytes("\r\n");
    }

    public static void writeFormField(DataOutputStream out, String name, String value) throws IOException {
        out.writeBytes("--" + BOUNDARY + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.writeBytes(value + "\r\n");
    }
}
