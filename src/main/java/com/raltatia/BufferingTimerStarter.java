/*
 * Starts a countdown on the player that runs for the player's remaining buffering time and ticks
 * once a second. Each tick writes the time left back into bufferingTimeRemainingMs, so running
 * this again continues from where the last timer stopped. When the countdown expires, the player
 * records a TIMEOUT_BUFFERING event, its end reason and status are set to 2, and its test is
 * finished.
 */
package com.raltatia;

import android.os.CountDownTimer;

public final class BufferingTimerStarter implements Runnable {
    public final BufferingPlayer player;

    public BufferingTimerStarter(BufferingPlayer bufferingPlayer) {
        this.player = bufferingPlayer;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.player.bufferingTimer = new CountDownTimer(this.player.bufferingTimeRemainingMs, 1000L) {
            @Override // android.os.CountDownTimer
            public final void onFinish() {
                BufferingTimerStarter.this.player.addEvent("TIMEOUT_BUFFERING", null);
                BufferingTimerStarter.this.player.endReason = 2;
                BufferingTimerStarter.this.player.finishTest();
                BufferingTimerStarter.this.player.setStatus(2);
            }

            @Override // android.os.CountDownTimer
            public final void onTick(long millisUntilFinished) {
                BufferingTimerStarter.this.player.bufferingTimeRemainingMs = millisUntilFinished;
            }
        };
        this.player.bufferingTimer.start();
    }
}
