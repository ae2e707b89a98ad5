/*
 * Collects a stream's bytes into an array one read() at a time, optionally capped by a byte count.
 */
package com.raltatia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils2 {
    public static final int DEFAULT_BUFFER_SIZE = IoConstants.BUFFER_SIZE;

    public static byte[] readBytes(InputStream input, int limit) throws IOException {
        // A limit of 0 returns at once without reading. Any other negative limit besides -1
        // returns an empty array after a single read.
        if (limit == 0) {
            return new byte[0];
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
        int i = 0;
        while (true) {
            int data = input.read();
            if (data == -1) {
                break;
            }
            // A limit of -1 reads to the end of the stream.
            if (limit != -1) {
                // The cap is checked after read(), so stopping at it has already taken one extra
                // byte from the stream: limit 3 on "abcde" returns "abc" and leaves "e".
                if (i >= limit) {
                    break;
                }
                i++;
            }
            baos.write((byte) data);
        }
        return baos.toByteArray();
    }
}
