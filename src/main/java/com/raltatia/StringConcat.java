/*
 * Joins three strings in order, and a null argument is appended as the text "null".
 */
package com.raltatia;

public final class StringConcat {
    public static String concat(final String a, final String b, final String c) {
        StringBuilder builder = new StringBuilder();
        builder.append(a);
        builder.append(b);
        builder.append(c);
        return builder.toString();
    }
}
