package com.raltatia

import android.util.Log

/**
 * The SDK's log sink: writes what it is given to the device log.
 */
object LogcatSink : LogSink {
    private const val TAG = "RaltatiaSdk"

    override fun logInfo(message: String) {
        Log.i(TAG, message)
    }

    override fun logWarning(message: String) {
        Log.w(TAG, message)
    }

    override fun logThrowable(throwable: Throwable) {
        Log.e(TAG, throwable.toString(), throwable)
    }

    override fun logError(message: String, exception: Exception) {
        Log.e(TAG, message, exception)
    }

    override fun flush() {
    }
}
