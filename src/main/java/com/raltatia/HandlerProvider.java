package com.raltatia;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread with a handler, shared by the SDK's receivers and posted tasks. The thread
 * is started on first use and again after quit.
 */
public final class HandlerProvider {
    public static HandlerThread handlerThread;
    public static Handler handler;

    public static synchronized void initialize() {
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("TUHandler");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    public static void ensureHandler() {
        initialize();
    }

    public static Handler getHandler() {
        initialize();
        return handler;
    }

    public static boolean postTask(Runnable runnable) {
        return getHandler().post(runnable);
    }

    public static boolean postTaskAtFrontOfQueue(Runnable runnable) {
        return getHandler().postAtFrontOfQueue(runnable);
    }

    public static boolean postTaskDelayed(Runnable runnable, long delayMillis) {
        return getHandler().postDelayed(runnable, delayMillis);
    }

    public static synchronized void quit() {
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
            handler = null;
        }
    }
}
