/*
 * Declares no members, so implementing it only tags a type.
 */
package com.raltatia;

public interface SdkMarker {
}
