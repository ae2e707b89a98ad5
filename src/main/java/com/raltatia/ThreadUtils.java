package com.raltatia;

/* ThreadUtils class is for simple methods that implement common Thread features */
public final class ThreadUtils {
    public static void sleep(long sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            Thread.currentThread().getName();
            Thread.currentThread().interrupt();
        }
    }
}
