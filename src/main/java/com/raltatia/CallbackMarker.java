/*
 * Declares no methods, so implementing it adds only the type itself, usable for type checks or
 * grouping.
 */
package com.raltatia;

public interface CallbackMarker {
}
