package com.raltatia;

import android.os.CountDownTimer;

/**
 * {@link PlayerTimerStarter}.
 * <p>
 * Implementing {@link Runnable} class to execute timer responsible for
 * a timeout in initiating of player.
 */

public final class PlayerTimerStarter implements Runnable {

    public final BufferingPlayer player;

    public PlayerTimerStarter(BufferingPlayer player) {
        this.player = player;
    }

    public void run() {
        // Counts down from remainingMs, which onTick keeps updating so a restarted timer resumes
        // from what was left.
        this.player.countDownTimer = new CountDownTimer(player.remainingMs, 1000) {
            public void onFinish() {
                player.addEvent("TIMEOUT_LOADING_PLAYER", null);
                // The state is set to 1 before the reset, and the same value 1 is then sent to
                // listeners.
                player.endReason = 1;
                player.finishTest();
                player.setStatus(1);
            }

            public void onTick(long millisUntilFinished) {
                player.remainingMs = millisUntilFinished;
            }
        };
        this.player.countDownTimer.start();
    }
}
