package com.raltatia

/**
 * The tasks the SDK holds, one per name: inserting or updating a task replaces the one with its
 * name.
 */
class TaskRepository {
    private val tasks = LinkedHashMap<String, Task>()

    fun getTasks(): List<Task> = synchronized(tasks) { tasks.values.toList() }

    fun insert(task: Task) {
        synchronized(tasks) { tasks[task.name] = task }
    }

    fun update(task: Task) = insert(task)

    fun delete(task: Task) {
        synchronized(tasks) { tasks.remove(task.name) }
    }
}
