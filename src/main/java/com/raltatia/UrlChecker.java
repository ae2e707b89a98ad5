/*
 * Checks whether a URL is a valid DASH URL; implementations may block and be interrupted.
 */
package com.raltatia;

public interface UrlChecker {
    boolean isValidDashUrl(String url) throws InterruptedException;
}
