/*
 * Receives start and stop notifications, each carrying the NetworkType4 session concerned.
 */
package com.raltatia;

public interface ScanListener {
    void notifyStart(NetworkType4 session);
    void notifyStop(NetworkType4 session);
}
