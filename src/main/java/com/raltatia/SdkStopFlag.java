package com.raltatia;

/**
 * Raised while database insertion is suspended; running tests check it and end early.
 */
public final class SdkStopFlag {
    public static volatile boolean stopped;
}
