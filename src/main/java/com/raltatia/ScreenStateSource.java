package com.raltatia;

/**
 * Reads the screen and keyguard state; null when the state can't be read.
 */
public interface ScreenStateSource {
    Boolean isScreenOn();

    Boolean isKeyguardLocked();
}
