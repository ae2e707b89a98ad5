/*
 * Sends tasks to three pipelines and keeps the task repository up to date. dispatch gives every
 * task to the short and long pipelines. It gives a task to the long-running pipeline only when
 * exactly one stored task is long-running. It then saves the task. cancelTask removes a task from
 * all three pipelines and deletes it. requeue stores a ready, not-running copy and queues it on
 * the short and long pipelines.
 */
package com.raltatia

import com.raltatia.sdk.domain.task.TaskState

class TaskManager(
    private val shortPipeline: Pipeline,
    private val longPipeline: Pipeline,
    private val longRunningPipeline: Pipeline,
    private val executionChecker: ExecutionChecker,
    private val taskRepository: TaskRepository,
    private val networkTrafficRepository: NetworkTrafficRepository
) {

    init {
        StringUtils2.newBuilder("Using ")
            .append(longPipeline::class.java.simpleName)
            .append(" for the long pipeline")
    }

    fun flagNetworkTraffic(task: Task) {
        // Tasks that make no network traffic leave the flag untouched; the flag is only ever set
        // to true here.
        if (!task.generatesNetworkTraffic) {
            return
        }
        task.description()
        networkTrafficRepository.trafficFlag.set(true)
    }

    fun dispatch(task: Task) {
        task.description()
        val id = task.name
        shortPipeline.dispatch(task)
        longPipeline.dispatch(task)
        // Show that network traffic has started
        if (task.generatesNetworkTraffic) {
            task.description()
            networkTrafficRepository.markTrafficStarted()
        }
        // Dispatch to the longRunningPipeline only when this is the
        // only long running task
        if (task.schedule.isLongRunning) {
            val tasks = taskRepository.getTasks()
            // The count is taken from the repository before this task is updated at the end, so it
            // reflects the stored tasks. For example, two stored long-running tasks give 2, and
            // this task is then not sent to the long-running pipeline.
            val count = tasks.count { it.schedule.isLongRunning }
            task.description()
            if (count == 1) {
                task.description()
                longRunningPipeline.dispatch(task)
            }
        } else {
            task.description()
        }
        // The repository is updated only after all pipelines have been given the task.
        taskRepository.update(task)
    }

    // The task's alarms are cancelled and it is dropped, so no trigger runs it again.
    fun cancelTask(task: Task) {
        shortPipeline.cancelTask(task)
        longPipeline.cancelTask(task)
        longRunningPipeline.cancelTask(task)
        taskRepository.delete(task)
    }

    // Requeue the task
    fun requeue(task: Task): Task {
        task.description()
        // The passed task is left as it is; only the returned copy is stored and queued.
        val newTask = task.copy(isRunning = false)
        newTask.state = TaskState.READY
        val readyTask = newTask.copy(state = TaskState.READY)
        taskRepository.insert(readyTask)
        shortPipeline.enqueue(readyTask)
        // The requeued task is not put on the long-running pipeline.
        longPipeline.enqueue(readyTask)
        return readyTask
    }
}
