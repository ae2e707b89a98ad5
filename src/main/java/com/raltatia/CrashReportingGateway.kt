/*
 * Passes its LogSink straight to CrashReportingContext and adds no state or behaviour of its own.
 */
package com.raltatia

internal class CrashReportingGateway(
    crashReporter: LogSink,
) : CrashReportingContext(crashReporter)
