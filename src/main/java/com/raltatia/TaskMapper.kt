/*
 * Converts between Task and TaskRecord in both directions. map flattens the trigger, condition and
 * job lists into comma-joined strings and stores the state as its enum name. mapBack splits those
 * strings again and rebuilds triggers and jobs through the ServiceLocator's trigger factory and
 * job registry. Entries that cannot be resolved are dropped, so a round trip can return fewer
 * items.
 */
package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerType
import com.raltatia.sdk.domain.task.TaskState

/**
 * Maps Task (SDK model) ↔ TaskRecord (data layer).
 *
 * Dependencies of a rebuilt [Task] are taken from the [ServiceLocator].
 */
internal class TaskMapper(private val serviceLocator: ServiceLocator) :
    DataMapper<Task, TaskRecord> {

    /**
     * Trigger, condition and source lists are flattened to comma-joined strings, so
     * mapBack must split on the same separator.
     */
    override fun map(input: Task): TaskRecord = with(input) {
        // Conditions are stored by their triggerType value, just as triggers are, so
        // parseTriggerTypes can rebuild both.
        TaskRecord(
            taskId = id,
            name = name,
            dataEndpoint = dataEndpoint,
            triggers = triggers.joinToString(",") { it.triggerType.value },
            conditions = conditions.joinToString(",") { it.triggerType.value },
            startTimeMillis = schedule.startTime,
            sourceTypes = jobs.joinToString(",") { it.getJobType() },
            scheduleType = schedule.scheduleType,
            intervalMillis = schedule.interval,
            nextRunTimeMillis = schedule.nextRunTime,
            executionCount = schedule.executionCount,
            isLongRunning = schedule.isLongRunning,
            isInBackground = schedule.is_in_background,
            taskTypeName = state.name,
            generatesNetworkTraffic = generatesNetworkTraffic,
            isRunning = isRunning,
            startAt = startAt,
        )
    }

    /**
     * A taskTypeName that matches no TaskState falls back to READY. Job names are not filtered for
     * blanks, so an empty sourceTypes gives one empty name, which is still passed to find together
     * with the task name.
     */
    override fun mapBack(input: TaskRecord): Task = with(input) {
        Task(
            id = taskId,
            name = name,
            dataEndpoint = dataEndpoint,
            triggers = parseTriggerTypes(triggers),
            conditions = parseTriggerTypes(conditions),
            schedule = ScheduleTask(
                scheduleType = scheduleType,
                interval = intervalMillis,
                startTime = startTimeMillis,
                nextRunTime = nextRunTimeMillis,
                executionCount = executionCount,
                isLongRunning = isLongRunning,
                is_in_background = isInBackground,
            ),
            jobs = sourceTypes.split(",").mapNotNull { typeName ->
                serviceLocator.jobRegistry().find(typeName, name)
            },
            state = TaskState.entries.find { it.name == taskTypeName } ?: TaskState.READY,
            generatesNetworkTraffic = generatesNetworkTraffic,
            isRunning = isRunning,
            startAt = startAt,
        )
    }

    /**
     * For example, "a,,b" splits into "a", "" and "b", and the blank entry is removed. A value
     * that TriggerType.fromValue does not recognise is skipped, and so is any null result from the
     * factory.
     */
    private fun parseTriggerTypes(csv: String): List<Trigger> {
        return csv.split(",")
            .filter { it.isNotBlank() }
            .mapNotNull { typeStr ->
                TriggerType.fromValue(typeStr)?.let { triggerType ->
                    serviceLocator.triggerFactory().createTrigger(triggerType)
                }
            }
    }
}
