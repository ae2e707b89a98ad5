package com.raltatia;

/**
 * Marker for the SDK's debug state, held by Constants.
 */
public final class DebugState {
}
