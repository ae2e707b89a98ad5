/*
 * Starts a countdown with one-second ticks for the given BufferingPlayer. Each tick writes the
 * remaining time back onto the player. On expiry it logs a timeout event, sets end reason 4,
 * finishes the test and then sets status 4.
 */
package com.raltatia;

import android.os.CountDownTimer;

public final class GlobalTestTimerStarter implements Runnable {

    public final BufferingPlayer test;

    public GlobalTestTimerStarter(BufferingPlayer test) {
        this.test = test;
    }

    @Override
    public void run() {
        // The timer starts from remainingMillis, which onTick keeps current, so a later run counts
        // down from the last tick rather than from the full duration.
        test.globalTimer = new CountDownTimer(test.remainingMillis, 1000L) {
            @Override
            public final void onTick(long remainingMillis) {
                test.remainingMillis = remainingMillis;
            }

            @Override
            public final void onFinish() {
                test.addEvent("TIMEOUT_GLOBAL_TEST", null);
                test.endReason = 4;
                // finish the test in the case of a time out
                test.finishTest();
                test.setStatus(4);
            }
        };
        test.globalTimer.start();
    }
}
