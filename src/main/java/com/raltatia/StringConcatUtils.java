/*
 * Appends suffix to the given string; a null operand becomes the text null.
 */
package com.raltatia;

public final class StringConcatUtils {

    public static String concat(String $this$concat, String suffix) {
        return $this$concat + suffix;
    }
}
