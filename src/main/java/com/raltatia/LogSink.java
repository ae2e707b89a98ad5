package com.raltatia;

/**
 * Sink for log messages, throwables and errors.
 */
public interface LogSink {
    /**
     * These are log levels, from info through warning to error with an exception.
     */
    void logInfo(String message);

    void logWarning(String message);

    void logThrowable(Throwable throwable);

    void logError(String message, Exception exception);

    // Sends what has been logged so far.
    void flush();
}
