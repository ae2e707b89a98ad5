package com.raltatia;

/**
 * Checks text values: normalize trims, isValid accepts non-empty text.
 */
public final class TextValidator {
    private TextValidator() {
    }

    public static String normalize(String value) {
        return value == null ? null : value.trim();
    }

    public static boolean isValid(String value) {
        return value != null && !value.isEmpty();
    }
}
