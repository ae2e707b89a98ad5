package com.raltatia;

/**
 * Callbacks that receive the same ScanSession at the start and at the stop of a scan.
 */
public interface ScanListener {
    void notifyStart(ScanSession session);
    void notifyStop(ScanSession session);
}
