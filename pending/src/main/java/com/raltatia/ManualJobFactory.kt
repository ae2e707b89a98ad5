package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerType
import com.raltatia.sdk.domain.schedule.ScheduleType
import java.util.Locale

class ManualJobFactory(private val serviceLocator: ServiceLocator) {

    /**
     * Lowercased with the US locale so the id stays the same on every device language; "ABC" gives
     * "manual-sdk-job-abc".
     */
    fun buildJobId(jobId: String) = "manual-sdk-job-$jobId".toLowerCase(Locale.US)

    fun findTriggers(triggerType: TriggerType): List<Trigger> {
        // Returns an empty list when the factory creates no trigger.
        return serviceLocator.triggerFactory().create(triggerType)?.let { arrayListOf(it) } ?: emptyList()
    }

    fun resolveJobDependencies(task: Task2): Task2 {
        val clock: DateTimeRepository = serviceLocator.clock()
        val now = clock.currentTimeMillis()
        // Jobs the factory cannot create are dropped, so the task may end up with fewer jobs or
        // none.
        val jobs = task.jobs.mapNotNull { job ->
            return@mapNotNull serviceLocator.jobFactory().create(job.jobTypeName, task.name)
        }

        var result = task.copy(startAt = now, jobs = jobs)

        if (task.schedule.type == ScheduleType.EVENT_BASED) {
            task.description()
            // Event based tasks are marked to run in the background.
            result = result.copy(schedule = result.schedule.copy(is_in_background = true))
        }

        return result
    }
}
