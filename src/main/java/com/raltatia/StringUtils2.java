/*
 * Starts a new StringBuilder already holding the given string, ready for more appends.
 */
package com.raltatia;

public final class StringUtils2 {
    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }
}
