package com.raltatia;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared LIFO/FIFO queue of network tasks drained by NetworkQueueWorker. Every access to queue
 * must hold its lock.
 */
public final class NetworkQueue {
    public static AtomicBoolean enabled = new AtomicBoolean(true);

    public static final LinkedList<RunnableTask> queue = new LinkedList<>();

    /**
     * Puts the task at the head, so it runs before everything already queued.
     */
    public static void push(final Runnable re, final String name)
    {
        ErrorLogger.logInfo("TUNetworkQueue", "Adding to Queue " + name);

        synchronized (queue) {
            queue.push(new RunnableTask(re, name));

            // While disabled, tasks still pile up, but no worker is started for them.
            if(enabled.get()) {
                NetworkQueueWorker.start();
            }
        }
    }

    /**
     * Puts the task at the tail, behind all queued work.
     */
    public static void enqueue(final Runnable re, final String name)
    {
        ErrorLogger.logInfo("TUNetworkQueue", "Adding to Queue " + name);
        synchronized (queue) {
            queue.add(new RunnableTask(re, name));

            if (enabled.get()) {
                NetworkQueueWorker.start();
            }
        }
    }

    /**
     * Returns null both when the queue is empty and when it is disabled, so callers cannot tell
     * the two apart. Tasks stay queued while disabled.
     */
    public static RunnableTask poll()
    {
        try {
            synchronized (queue) {
                if (queue.isEmpty()) {
                    return null;
                } else {
                    if(enabled.get()) {
                        return queue.pop();

                    } else {
                        return null;
                    }
                }
            }

        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUNetworkQueue", "Error retrieve first element from queue:", e);
            return null;
        }
    }
}
