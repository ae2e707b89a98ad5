package com.raltatia;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Holds a compiled regex and a lookup map.
 */
public final class CompiledPattern {
    public final Pattern pattern;
    public HashMap lookupMap;

    /**
     * The pattern is compiled once here. lookupMap is not set here and starts null.
     */
    public CompiledPattern(String patternString) {
        pattern = Pattern.compile(patternString);
    }

}
