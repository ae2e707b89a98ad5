package com.raltatia

/**
 * The tasks the SDK holds, one per name, kept in the tasks table so they outlive the process:
 * inserting or updating a task replaces the one with its name.
 */
class TaskRepository(serviceLocator: ServiceLocator) {
    private val databaseAccess: DatabaseAccess = SqlDatabaseStore(serviceLocator)
    private val tasksTable = TasksTable()
    private val taskMapper = TaskMapper(serviceLocator)

    fun getTasks(): List<Task> = databaseAccess.queryAll(tasksTable).map { taskMapper.mapBack(it) }

    fun insert(task: Task) {
        databaseAccess.insert(tasksTable, tasksTable.toContentValues(taskMapper.map(task)))
    }

    fun update(task: Task) = insert(task)

    fun delete(task: Task) {
        databaseAccess.deleteWhereColumnIn(tasksTable, "name", listOf(task.name))
    }
}
