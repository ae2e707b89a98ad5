package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerType
import com.raltatia.sdk.domain.AppStatusMode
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
        TaskRecord(
            taskId = taskId,
            name = jobName,
            jobIds = jobIds,
            triggers = triggers.joinToString(",") { it.getTriggerType().value },
            conditions = conditions.joinToString(",") { it.getTriggerType().value },
            startTimeMillis = schedule.startTimeMillis,
            endTimeMillis = schedule.endTimeMillis,
            durationMillis = schedule.durationMillis,
            retryCount = schedule.retryCount,
            sourceTypes = sourceTypes.joinToString(",") { it.type },
            scheduleType = schedule.scheduleType,
            intervalMillis = schedule.intervalMillis,
            timeoutMillis = schedule.timeoutMillis,
            delayMillis = schedule.delayMillis,
            windowMillis = schedule.windowMillis,
            maxAttempts = schedule.maxAttempts,
            taskTypeName = taskType.name,
            isRepeating = schedule.isRepeating,
            isExclusive = schedule.isExclusive,
            requiresCharging = schedule.requiresCharging,
            isEnabled = isEnabled,
            isForeground = isForeground,
            label = label,
            isRetryable = isRetryable,
            deadlineMillis = timing.timeoutMillis,
            pauseMillis = timing.pauseMillis,
            isSingleShot = isSingleShot,
            modeId = timing.transportType.value,
        )
    }

    /**
     * Rebuilt tasks get their collaborators from the service locator, not from the record; only
     * plain fields round-trip.
     */
    override fun mapBack(input: TaskRecord): Task = with(input) {
        Task(
            taskId = taskId,
            jobName = name,
            jobIds = jobIds,
            triggers = parseTriggerTypes(triggers),
            conditions = parseTriggerTypes(conditions),
            schedule = ScheduleTask(
                scheduleType = scheduleType,
                intervalMillis = intervalMillis,
                startTimeMillis = startTimeMillis,
                endTimeMillis = endTimeMillis,
                retryCount = retryCount,
                timeoutMillis = timeoutMillis,
                delayMillis = delayMillis,
                windowMillis = windowMillis,
                durationMillis = durationMillis,
                maxAttempts = maxAttempts,
                isRepeating = isRepeating,
                isExclusive = isExclusive,
                requiresCharging = requiresCharging,
            ),
            sourceTypes = sourceTypes.split(",").mapNotNull { typeName ->
                serviceLocator.jobRegistry().find(typeName, name)
            },
            taskRepository = serviceLocator.taskRepository(),
            cacheStore = serviceLocator.cacheStore(),
            stateAccessor = serviceLocator.activatable(),
            typeResolver = serviceLocator.networkMeasurementDeps(),
            standbyBucketRepository = serviceLocator.standbyBucketRepository(),
            schedulingDeps = serviceLocator.scheduleDeps(),
            timingsProvider = serviceLocator.configRepository(),
            taskType = TaskState.entries.find { it.name == taskTypeName } ?: TaskState.READY,
            isEnabled = isEnabled,
            isForeground = isForeground,
            label = label,
            deadlineMillis = deadlineMillis,
            pauseMillis = pauseMillis,
            isRetryable = isRetryable,
            modeId = AppStatusMode.fromValue(modeId),
            isSingleShot = isSingleShot,
        )
    }

    /**
     * Splitting an empty string yields one blank entry, which the blank filter removes, so an
     * empty column gives an empty list. Unknown trigger values are skipped silently.
     */
    private fun parseTriggerTypes(csv: String): List<Trigger> {
        return csv.split(",")
            .filter { it.isNotBlank() }
            .mapNotNull { typeStr ->
                TriggerType.fromValue(typeStr)?.let { triggerType ->
                    serviceLocator.triggerDataSource().create(triggerType)
                }
            }
    }
}
