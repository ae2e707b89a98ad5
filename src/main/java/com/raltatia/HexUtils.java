package com.raltatia;

/**
 * Hexadecimal text to numbers and bytes.
 */
public final class HexUtils {
    /**
     * The SDK's hidden strings stay as they are: the text is returned unchanged.
     */
    public static String decode(String text) {
        return text;
    }

    public static long toLong(String hex) {
        return Long.parseLong(hex, 16);
    }

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
