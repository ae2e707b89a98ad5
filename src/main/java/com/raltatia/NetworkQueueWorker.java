package com.raltatia;

/**
 * The one thread that drains NetworkQueue, task by task; it ends when the queue is empty or
 * disabled and is started again by the next push.
 */
public final class NetworkQueueWorker {
    public static Thread worker;
    public static volatile String currentName;

    public static void start() {
        synchronized (NetworkQueue.queue) {
            if (worker != null || !NetworkQueue.enabled.get() || NetworkQueue.queue.isEmpty()) {
                return;
            }
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        RunnableTask task;
                        synchronized (NetworkQueue.queue) {
                            task = NetworkQueue.poll();
                            if (task == null) {
                                worker = null;
                                return;
                            }
                            currentName = task.name;
                        }
                        try {
                            task.task.run();
                        } catch (Exception e) {
                            ErrorLogger.logErrorThrowable("TUNetworkQueue", "Error running " + task.name, e);
                        } finally {
                            currentName = null;
                        }
                    }
                }
            }, "TUNetworkQueue");
            worker.start();
        }
    }
}
