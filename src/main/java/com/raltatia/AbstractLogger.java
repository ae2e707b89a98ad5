/*
 * Base class for loggers: subclasses supply reset, flush, close and the four-argument write, and
 * logWithThrowable turns a throwable into its stack-trace text, or an empty string when none is
 * given.
 */
package com.raltatia;

import android.util.Log;

public abstract class AbstractLogger {
    public abstract void resetLogs(boolean verifyDevice, boolean keepZipFiles);

    public abstract void flush();

    public abstract void close();

    public abstract void writeLog(int priority, String tag, String message, String stackTrace);

    public final void logWithThrowable(int priority, String tag, String message, Throwable th) {
        if (th == null) {
            writeLog(priority, tag, message, "");
        } else {
            writeLog(priority, tag, message, Log.getStackTraceString(th));
        }
    }
}
