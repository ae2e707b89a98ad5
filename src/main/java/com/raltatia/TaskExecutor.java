package com.raltatia;

/**
 * The executor a WorkerRecord holds. Nothing calls it, so it declares no members.
 */
public interface TaskExecutor {
}
