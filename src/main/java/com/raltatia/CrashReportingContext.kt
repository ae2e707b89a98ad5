/*
 * Wraps a LogSink as the crashReporter property; the class is open so subclasses can supply it.
 */
package com.raltatia

internal open class CrashReportingContext(
    val crashReporter: LogSink,
)
