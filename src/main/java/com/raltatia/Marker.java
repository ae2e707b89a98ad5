/*
 * Declares an interface with no methods, so implementing it adds no behaviour.
 */
package com.raltatia;

public interface Marker {
}
