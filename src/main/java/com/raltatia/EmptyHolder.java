/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.raltatia;

public final class EmptyHolder {
}
