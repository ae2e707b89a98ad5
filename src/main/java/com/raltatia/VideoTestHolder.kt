package com.raltatia

/**
 * Holds the video test a person started by hand in the host app, if any; a manual video job
 * drives that test instead of the headless player.
 */
class VideoTestHolder {
    @Volatile
    private var test: HeldTest? = null

    fun currentTest(): HeldTest? = test

    fun hold(test: HeldTest?) {
        this.test = test
    }

    interface HeldTest {
        fun onStart()

        fun onStop()

        fun onReset()
    }
}
