package com.raltatia;

import java.io.File;
import java.nio.file.Files;

/**
 * SHA-256 of a file's content as hex (ByteDigest); "" when the file cannot be read.
 */
public final class HexUtilsFile {
    public static String hashFile(File file) {
        try {
            String hash = ByteDigest.digest(Files.readAllBytes(file.toPath()));
            return hash == null ? "" : hash;
        } catch (Exception e) {
            return "";
        }
    }
}
