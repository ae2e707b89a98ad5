package com.raltatia;

import java.security.MessageDigest;

/**
 * SHA-256 of bytes as lower-case hex; null when the digest is not available.
 */
public final class ByteDigest {
    public static String digest(byte[] data) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
