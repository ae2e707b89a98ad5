/*
 * Routes SDK log messages to a lazily created shared logger and counts errors in a one-day period
 * stored through ConfigStore2. When the count reaches the configured daily maximum, a kill switch
 * is tripped and collection stops. Every entry point returns early when SdkState.loggingEnabled is
 * false. Error-level calls go through recordError, which resets the period when it is due,
 * increments the stored count and compares it with tutMaxDailyErrors; logged errors carry that
 * count in their tag. Dead-object errors after the first are logged at a lower level and not
 * counted.
 */
package com.raltatia;

import android.content.Context;
import android.os.DeadObjectException;

import com.raltatia.sdk.framework.AutomatedCollection;
import com.raltatia.sdk.framework.SdkState;
import com.raltatia.sdk.framework.TUException;

public final class ErrorLogger {
    /**
     * Set by the first exclusive acquireFlag call; while it is set, later dead-object errors are
     * only logged, not counted.
     */
    public static boolean flagAcquired = false;


    public static AbstractLogger logger = null;


    /**
     * When true, recordError logs a warning and stops collection for each error instead of
     * counting it.
     */
    public static boolean loggingDisabled = false;

    /**
     * Mirrors the stored tut_Kill_Switch_Activated flag. While it is true, recordError skips
     * counting and returns true, until resetErrorPeriod clears it.
     */
    public static boolean killSwitchActive = false;

    public static boolean forceLogging = false;
    public static boolean consoleEnabled = false;
    public static boolean verbose = false;

    /**
     * Initialises logging on the first call and then retries; this assumes setUpLogging sets
     * logger, or the recursion never ends.
     */
    public static AbstractLogger getLogger() {
        AbstractLogger logger2 = logger;
        if (logger2 != null) {
            return logger2;
        }
        AutomatedCollection.setUpLogging();
        return getLogger();
    }

    public static void logInfo(String tag, String message) {
        if (!SdkState.loggingEnabled) {
            return;
        }
        AbstractLogger logger2 = getLogger();
        LogLevel logLevel = LogLevel.INFO;
        logger2.getClass();
        logger2.writeLog(logLevel.low, tag, message, "");
    }

    public static void logWarning(String tag, String message) {
        if (!SdkState.loggingEnabled) {
            return;
        }
        AbstractLogger logger2 = getLogger();
        LogLevel logLevel = LogLevel.WARNING;
        logger2.getClass();
        logger2.writeLog(logLevel.low, tag, message, "");
    }

    public static void logDebug(String tag, String message) {
        if (!SdkState.loggingEnabled) {
            return;
        }
        AbstractLogger logger2 = getLogger();
        LogLevel logLevel = LogLevel.DEBUG;
        logger2.getClass();
        logger2.writeLog(logLevel.low, tag, message, "");
    }

    // An exclusive request succeeds only once; non-exclusive requests always succeed.
    public static boolean acquireFlag(boolean exclusive) {
        boolean acquired = false;
        if (!exclusive || !flagAcquired) {
            acquired = true;
            if (exclusive) {
                flagAcquired = true;
            }
        }
        return acquired;
    }

    public static boolean resetErrorPeriod(long now) {
        // The period lasts 86,400,000 ms from the stored start time. With start 1,000, now
        // 86,401,000 expires it, while 86,400,999 does not.
        boolean expired = now >= 86400000L * 1 + ConfigStore2.getLong2(SdkState.context, "tut_Error_Period_StartTime");
        // An expired period clears the kill switch in memory and in storage, restarts the period
        // at now and sets the error count to zero.
        if (expired) {
            killSwitchActive = false;
            Context context = SdkState.context;
            ConfigStore2.putLong(context, "tut_Error_Period_StartTime", now);
            context = SdkState.context;
            ConfigStore2.putInt(context, "tut_Error_Count_In_Period", 0);
            ConfigStore2.getErrorCountInPeriod(context);
            ConfigStore2.putBoolean(SdkState.context, "tut_Kill_Switch_Activated", false);
        }
        return expired;
    }

    public static boolean logErrorMessage(String tag, String message, String description) {
        if (!SdkState.loggingEnabled) {
            return false;
        }
        // The first dead-object error takes the flag and is counted like any other error; later
        // ones are written as warnings and return false.
        if (description != null && (description.contains("DeadSystemException") || description.contains("DeadObjectException")) && !acquireFlag(true)) {
            getLogger().writeLog(LogLevel.WARNING.low, tag, message, description);
            return false;
        }
        // If recordError returns true (kill switch active or logging disabled), nothing more is
        // written. Otherwise the error is logged with the period count added to the tag, e.g. tag
        // "Net" with count 2 becomes "Net: 2".
        boolean flag = recordError(tag, message);
        if (!flag) {
            int errorCount = ConfigStore2.getErrorCountInPeriod(SdkState.context);
            getLogger().writeLog(LogLevel.ERROR.low, tag + ": " + errorCount, message, description);
        }
        return flag;
    }

    public static boolean logErrorThrowable(String tag, String message, Throwable throwable) {
        if (!SdkState.loggingEnabled) {
            return false;
        }
        // throwable must be non-null here because getClass is called on it. A non-dead throwable
        // requests the non-exclusive flag, which always succeeds.
        if (!acquireFlag((throwable instanceof DeadObjectException) | throwable.getClass().toString().contains("DeadSystemException"))) {
            getLogger().logWithThrowable(LogLevel.WARNING.low, tag, message, throwable);
            return false;
        }
        boolean flag = recordError(tag, message);
        if (!flag) {
            Context context = SdkState.context;
            int errorCount = ConfigStore2.getErrorCountInPeriod(context);
            getLogger().logWithThrowable(LogLevel.ERROR.low, tag + ": " + errorCount, message, throwable);
            // Code 9 is the not-a-database-error value; any other code is passed on to
            // AutomatedCollection.onSQLException.
            int sqliteCode = TUUtilityFunctions.getSqliteErrorCode(throwable);
            if (sqliteCode != 9) {
                AutomatedCollection.onSQLException(sqliteCode);
            }
        }
        return flag;
    }

    public static boolean logAtLevel(int logLevel, String tag, String message, Throwable throwable) {
        if (!SdkState.loggingEnabled) {
            return false;
        }
        // Only a DeadObjectException requests the exclusive flag; a null throwable requests the
        // non-exclusive one and goes on.
        if (!acquireFlag(throwable instanceof DeadObjectException)) {
            getLogger().logWithThrowable(LogLevel.DEBUG.low, tag, message, throwable);
            return false;
        }
        boolean flag = false;
        // Only levels accepted by LogLevel.isErrorCode count toward the daily limit and get the
        // count suffix; other levels are logged as given.
        if (LogLevel.isErrorCode(logLevel)) {
            flag = recordError(tag, message);
        }
        if (!flag) {
            if (LogLevel.isErrorCode(logLevel)) {
                tag = tag + ": " + ConfigStore2.getErrorCountInPeriod(SdkState.context);
            }
            getLogger().logWithThrowable(logLevel, tag, message, throwable);
            // throwable may be null at this level, so the SQLite check runs only when a throwable
            // is present.
            if (throwable != null) {
                int sqliteCode = TUUtilityFunctions.getSqliteErrorCode(throwable);
                if (sqliteCode != 9) {
                    AutomatedCollection.onSQLException(sqliteCode);
                }
            }
        }
        return flag;
    }

    // Counts an error in the current daily period and activates the kill switch once the configured maximum is reached.
    public static boolean recordError(String tag, String message) {
        boolean flag = killSwitchActive;
        long now = System.currentTimeMillis();
        // An active kill switch skips all counting, and the return below reports true.
        if (!flag) {
            if (loggingDisabled) {
                getLogger().writeLog(LogLevel.WARNING.low, tag, message, "");
                AutomatedCollection.stopNat(false, false, true, false);
                return true;
            } else {
                // The period is reset before the increment, so the first error of a new period is
                // counted as 1.
                resetErrorPeriod(now);
                Context context;
                ConfigStore2.putInt(context = SdkState.context, "tut_Error_Count_In_Period", ConfigStore2.getErrorCountInPeriod(SdkState.context) + 1);
                // The count is read back after the write, so the comparison uses the stored value.
                int errorCount = ConfigStore2.getErrorCountInPeriod(context);
                AbstractLogger logger = getLogger();
                context = SdkState.context;

                // Both Integer.MIN_VALUE and -32768 returned for tutMaxDailyErrors fall back to a
                // limit of 3. With that default, the third error in a period trips the kill switch
                // and stops collection.
                int maxErrors = QosPreferences.getInstance(context).getIntConfig("tutMaxDailyErrors");
                if (maxErrors == Integer.MIN_VALUE) {
                    maxErrors = 3;
                }
                if (maxErrors == -32768) {
                    maxErrors = 3;
                }
                if (errorCount >= maxErrors) {
                    // Each step has its own try, so a failure to store the flag still lets
                    // collection stop. The flag in memory is set before the store is attempted.
                    try {
                        killSwitchActive = true;
                        ConfigStore2.putBoolean(SdkState.context, "tut_Kill_Switch_Activated", true);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    try {
                        AutomatedCollection.stop(false, false);
                    } catch (TUException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
        // Returns the kill switch state, so the call that reaches the limit already reports true.
        return killSwitchActive;
    }
}
