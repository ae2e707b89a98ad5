package com.raltatia;

/**
 * Marker for the SDK's built-in configuration defaults, held by Constants and DefaultValues.
 */
public final class DefaultConfig {
}
