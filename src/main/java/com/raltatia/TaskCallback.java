/*
 * Callback interface whose single method signals that some work has finished.
 */
package com.raltatia;

public interface TaskCallback {
    void onFinished();
}
