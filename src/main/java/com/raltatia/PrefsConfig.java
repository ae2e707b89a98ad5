package com.raltatia;

/**
 * Marker for the preference settings PreferenceStore holds.
 */
public final class PrefsConfig {
}
