package com.raltatia;

/**
 * Defaults the device and log readers load before they read; nothing sets them.
 */
public final class SdkDefaults {
    public static Integer value;
    public static DefaultValues values;
}
