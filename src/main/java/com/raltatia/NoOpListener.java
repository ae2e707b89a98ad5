/*
 * Listener implementation whose onStart and onStop callbacks do nothing.
 */
package com.raltatia;

public final class NoOpListener implements Listener {
  public NoOpListener() { }

  @Override public final void onStart() { }

  @Override public final void onStop() { }
}
