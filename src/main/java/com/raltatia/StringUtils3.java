/*
 * Appends two strings to the given builder, leaving them there, and returns its whole text.
 */
package com.raltatia;

public final class StringUtils3 {

    public static String concat(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

}
