package com.raltatia;

import java.util.Iterator;

/**
 * Named tasks on the network queue: tests, exports, archives and config downloads run one at a
 * time, and a name lets them be found or cancelled.
 */
public final class TestQueue {

    public static boolean acceleratedNetworkOperation(Runnable runnable, String name) {
        NetworkQueue.push(runnable, name);
        return true;
    }

    public static boolean addToEndOfQueue(Runnable runnable, String name) {
        NetworkQueue.enqueue(runnable, name);
        return true;
    }

    public static void cancel(String name) {
        synchronized (NetworkQueue.queue) {
            Iterator<RunnableTask> iterator = NetworkQueue.queue.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().name.equals(name)) {
                    iterator.remove();
                }
            }
        }
    }

    public static boolean isQueued(String name) {
        synchronized (NetworkQueue.queue) {
            for (RunnableTask task : NetworkQueue.queue) {
                if (task.name.equals(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean isRunning(String name) {
        return name.equals(NetworkQueueWorker.currentName);
    }

    public static void clear() {
        synchronized (NetworkQueue.queue) {
            NetworkQueue.queue.clear();
        }
    }
}
