/*
 * Declares an empty final class with no fields or methods.
 */
package com.raltatia;

public final class ConstantsHolder {
}
