/*
 * Three boolean state queries: isAvailable, isFinished and isRunning.
 */
package com.raltatia;

public interface ConnectivityChecker {

    boolean isAvailable();

    boolean isFinished();

    boolean isRunning();
}
