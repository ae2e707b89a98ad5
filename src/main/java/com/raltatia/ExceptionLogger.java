/*
 * Appends the exception's message to the caller's builder, which is modified in place, then logs
 * the built text through SessionRegistry.logError with e as the throwable.
 */
package com.raltatia;

public final class ExceptionLogger {

    public static void logWithMessage(Exception exception, StringBuilder messageBuilder, int level, String logLevel, Exception e) {
        messageBuilder.append(exception.getMessage());
        SessionRegistry.logError(level, logLevel, messageBuilder.toString(), e);
    }
}
