package com.raltatia;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * Hash sent beside an uploaded file: SHA-256 over the file's bytes, the key and the device id, as
 * hex; empty when the file cannot be read.
 */
public final class HashUtils {
    public static String computeHash(File file, String key, String deviceId) {
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            in = new FileInputStream(file);
            byte[] buffer = new byte[IoConstants.BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            digest.update(String.valueOf(key).getBytes("UTF-8"));
            digest.update(String.valueOf(deviceId).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
