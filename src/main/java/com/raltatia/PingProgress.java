package com.raltatia;

/**
 * Progress of a UDP ping run, as TimeSource.PingCallback is told of it; no sender reports any yet.
 */
public final class PingProgress {
}
