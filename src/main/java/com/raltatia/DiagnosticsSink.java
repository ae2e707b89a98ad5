package com.raltatia;

/**
 * Marker for the diagnostics output, held by DefaultValues.
 */
public final class DiagnosticsSink {
}
