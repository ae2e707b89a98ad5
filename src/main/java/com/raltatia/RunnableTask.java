/*
 * Pairs a Runnable with a name so the task can be identified.
 */
package com.raltatia;

public final class RunnableTask {
    public final String name;
    public final Runnable task;

    public RunnableTask(Runnable task, String name) {
        this.task = task;
        this.name = name;
    }
}
