package com.raltatia

/**
 * Holds the log sink used for crash reporting.
 */
internal class CrashReportingContext(
    val crashReporter: LogSink,
)
