/*
 * Keeps one logger per client key in a static HashMap, creating a LogManager the first time a key
 * is asked for. It also routes error and exception logging by level, and reads a stored
 * pending-export flag. The map and the static fields have no locking here.
 */
package com.raltatia;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;

public final class SessionRegistry {

    public static final HashMap<String, AbstractLogger> sessions = new HashMap<>();
    public static ClientConfig currentConfig = null;

    public static LogSink logSink = null;
    public static AbstractLogger getOrCreateSession(final ClientConfig clientConfig) {
        // The config is stored before the key check, so a config with a null or empty key still
        // becomes currentConfig, and null is returned.
        currentConfig = clientConfig;
        final String clientKey = clientConfig.clientKey;
        if (clientKey == null || clientKey.isEmpty()) {
            return null;
        }
        // A repeated key reuses the existing logger; a later config with the same key does not
        // replace it.
        if (!sessions.containsKey(clientKey)) {
            sessions.put(clientKey, new LogManager(clientConfig));
        }

        return getSession(clientKey);
    }

    public static AbstractLogger getSession(final String clientKey) {
        if (clientKey == null || clientKey.isEmpty()) {
            return null;
        }
        return sessions.get(clientKey);
    }

    public static void logError(final int level, final String logTag, final String message, final Throwable exception) {
        // ErrorLogger is used only once logSink has been set.
        if (logSink != null) {
            ErrorLogger.logAtLevel(level, logTag, message, exception);
        } else {
            final LogManager instance = LogManager.instance;
        }
    }

    /**
     * Boolean.valueOf yields true only for "true" in any case; a missing value, a null context or
     * any exception gives false.
     */
    public static boolean isPendingExportLogs(final Context context) {
        try {
            if (context != null) {
                final String string = PreferenceStore.getPrefString(context, null, "sharedPreferencePendingExportLogs");
                return Boolean.valueOf(string);
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    public interface LogSink {
    }

    public static void logException(final String className, final Exception e, final String message) {
        // Matches on the class name text, so DeadSystemException is logged at warning level with
        // its stack trace in the message, and all others at error level.
        if (e.getClass().toString().contains("DeadSystemException")) {
            logError(LogLevel.WARNING.low, className, "DeadSystemException thrown: " + message + Arrays.toString(e.getStackTrace()), e);
        } else {
            ExceptionLogger.logWithMessage(e, new StringBuilder().append("Exception thrown: ").append(message), LogLevel.ERROR.low, className, e);
        }
    }

}
