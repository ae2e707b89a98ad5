package com.raltatia;

/**
 * The handler the SDK's threads get for uncaught exceptions: it logs them as errors.
 */
public final class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final ThreadExceptionHandler instance = new ThreadExceptionHandler();

    public static ThreadExceptionHandler getInstance() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ErrorLogger.logErrorThrowable("TUThreadExceptionHandler", "Uncaught exception in thread " + thread.getName(), throwable);
    }
}
