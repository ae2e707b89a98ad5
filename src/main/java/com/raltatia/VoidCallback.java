package com.raltatia;

/**
 * Callback taking no arguments and returning nothing.
 */
public interface VoidCallback {
    /** Apply the callback action with no return value. */
    void invoke();
}
