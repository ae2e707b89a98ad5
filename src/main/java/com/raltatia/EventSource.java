package com.raltatia;

/**
 * Marker for stores of recorded events.
 */
public interface EventSource {
}
