package com.raltatia;

/**
 * A separator, given as plain text and as a regular expression for String.split.
 */
public abstract class StringSplitter {
    public abstract String getSeparator();

    public abstract String getRegexSeparator();
}
