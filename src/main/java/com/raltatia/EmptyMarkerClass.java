/*
 * Final class with no fields, methods or behavior.
 */
package com.raltatia;

public final class EmptyMarkerClass {
}
