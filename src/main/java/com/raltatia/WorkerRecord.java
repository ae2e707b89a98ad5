package com.raltatia;

/**
 * Mutable record holding a task executor, a callback marker and a thread.
 * Fields: executor (TaskExecutor); state (CallbackMarker); thread (Thread).
 */
public final class WorkerRecord {
    /**
     * The thread field is not set by the constructor and stays null until assigned.
     */
    public TaskExecutor executor;
    public CallbackMarker state;
    public Thread thread;

    public WorkerRecord(TaskExecutor executor, CallbackMarker state) {
        this.executor = executor;
        this.state = state;
    }
}
