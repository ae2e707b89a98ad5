/*
 * Converts an Out value back into the matching In value.
 */
package com.raltatia;

public abstract interface ReverseConverter<In, Out> {
    In reverse(Out source);
}
