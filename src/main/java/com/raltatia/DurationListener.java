/*
 * Callback that receives an elapsed time in milliseconds through onElapsed.
 */
package com.raltatia;

public interface DurationListener {
    void onElapsed(long elapsedTimeMs);
}
