package com.raltatia;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * The SDK's one queue of tagged network and database operations, run one at a time on a worker
 * thread; accelerated operations go to the front.
 */
public final class TestQueue {
    private static final ArrayDeque<Object[]> queue = new ArrayDeque<>();
    private static String runningTag = null;
    private static Thread worker = null;

    public static boolean addToEndOfQueue(Runnable runnable, String tag) {
        synchronized (queue) {
            queue.addLast(new Object[]{runnable, tag});
            startWorker();
        }
        return true;
    }

    public static boolean acceleratedNetworkOperation(Runnable runnable, String tag) {
        synchronized (queue) {
            queue.addFirst(new Object[]{runnable, tag});
            startWorker();
        }
        return true;
    }

    public static void cancel(String tag) {
        synchronized (queue) {
            for (Iterator<Object[]> it = queue.iterator(); it.hasNext(); ) {
                if (tag.equals(it.next()[1])) {
                    it.remove();
                }
            }
        }
    }

    public static void clear() {
        synchronized (queue) {
            queue.clear();
        }
    }

    public static boolean isQueued(String tag) {
        synchronized (queue) {
            for (Object[] entry : queue) {
                if (tag.equals(entry[1])) {
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean isRunning(String tag) {
        synchronized (queue) {
            return tag.equals(runningTag);
        }
    }

    private static void startWorker() {
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Object[] entry;
                    synchronized (queue) {
                        entry = queue.pollFirst();
                        if (entry == null) {
                            runningTag = null;
                            worker = null;
                            return;
                        }
                        runningTag = (String) entry[1];
                    }
                    try {
                        ((Runnable) entry[0]).run();
                    } catch (Exception ignored) {
                    }
                }
            }
        }, "TUQueue");
        worker.start();
    }
}
