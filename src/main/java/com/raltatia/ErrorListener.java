/*
 * Receives exceptions; DatagramReader sends it unexpected receive-loop failures.
 */
package com.raltatia;

public interface ErrorListener {
  void onError(Exception e);
}
