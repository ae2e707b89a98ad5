package com.raltatia;

/**
 * The sink that, once set as SessionRegistry.logSink by setUpLogging, lets SessionRegistry.logError
 * pass errors on to ErrorLogger.
 */
public final class LogEventHandler implements SessionRegistry.LogSink {
}
