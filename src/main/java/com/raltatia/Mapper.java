/*
 * Converts a value of type In into a value of type Out.
 */
package com.raltatia;

public interface Mapper<In, Out> {
    Out map(In source);
}
