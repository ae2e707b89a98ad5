/*
 * Copies the bit rate and latency reported through updateInfo into the held BufferingPlayer's
 * fields; the player type is ignored and onFinished does nothing.
 */
package com.raltatia;

public final class InfoUpdateListener implements Callbacks.Callback2 {
    public final BufferingPlayer info;

    public InfoUpdateListener(final BufferingPlayer info) {
        this.info = info;
      }

      @Override public final void updateInfo(
          final String bitRate,
          final String latency,
          final String playerType) {
        info.bitRate = bitRate;
        info.latency = latency;
      }

      @Override public final void onFinished() { }
    }
