package com.raltatia;

/**
 * Marker the log writer loads before it reads a location.
 */
public final class LocationDefaults {
}
