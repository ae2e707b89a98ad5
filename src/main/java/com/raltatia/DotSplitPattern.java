/*
 * Supplies a literal dot separator and its escaped regex form, since a bare dot matches any
 * character.
 */
package com.raltatia;

public final class DotSplitPattern extends StringSplitter {

    @Override
    public final String getSeparator() {
        return ".";
    }

    @Override
    public final String getRegexSeparator() {
        return "\\.";
    }
}
