/*
 * Declares three no-argument callbacks for reset, start and stop notifications.
 */
package com.raltatia;

public interface StateCallback {
    void onReset();

    void onStart();

    void onStop();
}
