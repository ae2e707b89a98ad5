/*
 * Builds tasks and their jobs from three sources: a manual job type, a task config, or an existing
 * task. The job and trigger factories come from the service locator. A job type the job factory
 * can't build comes back as null; single tasks then return null, while lists simply drop that job.
 */
package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerType
import com.raltatia.sdk.domain.schedule.ScheduleType
import java.util.Locale

class ManualJobFactory(private val serviceLocator: ServiceLocator) {

    /**
     * Adds a fixed prefix and lowercases with Locale.US, so the result does not depend on the
     * device locale; for example "AB12" becomes "manual-sdk-job-ab12".
     */
    fun buildJobId(jobId: String) = "manual-sdk-job-$jobId".lowercase(Locale.US)

    fun findTriggers(triggerType: TriggerType): List<Trigger> {
        // Gives a one-element list when the trigger factory builds a trigger and an empty list
        // when it returns null.
        return serviceLocator.triggerFactory().createTrigger(triggerType)?.let { arrayListOf(it) } ?: emptyList()
    }

    fun createScheduleTask(taskId: Long, taskType: String, jobName: String, schedule: ScheduleTask): Task? {
        // Returns null without building a task when the job factory can't create this job type.
        val job = serviceLocator.jobFactory().create(taskType, jobName) ?: return null
        return Task(id = taskId, name = jobName, jobs = listOf(job), schedule = schedule)
    }

    // A config task starts at its start time and repeats every interval; unknown jobs and
    // triggers are left out.
    fun createTask(taskId: Long, taskItemConfig: TaskItemConfig): Task = with(taskItemConfig) {
        // Execution triggers become the task's triggers and interruption triggers become its
        // conditions.
        Task(
            id = taskId,
            name = name,
            dataEndpoint = dataEndpoint,
            jobs = jobs.mapNotNull { serviceLocator.jobFactory().create(it, name) },
            triggers = serviceLocator.triggerFactory().createTriggers(executionTriggers),
            conditions = serviceLocator.triggerFactory().createTriggers(interruptionTriggers),
            schedule = ScheduleTask(
                scheduleType = ScheduleType.parse(schedule.scheduleType),
                startTime = schedule.startTimeMillis,
                nextRunTime = schedule.startTimeMillis,
                interval = schedule.intervalMillis,
            ),
            generatesNetworkTraffic = isNetworkIntensive,
        )
    }

    fun resolveJobDependencies(task: Task): Task {
        val clock: DateTimeRepository = serviceLocator.clock()
        val now = clock.currentTimeMillis()
        // Asks the factory for a new job of each existing job's type, so each job is replaced and
        // not reused; any type the factory can't build is dropped from the task.
        val jobs = task.jobs.mapNotNull { job ->
            return@mapNotNull serviceLocator.jobFactory().create(job.getJobType(), task.name)
        }

        // The start time is the clock's time at this call, not the schedule's start time.
        var result = task.copy(startAt = now, jobs = jobs)

        // Only event-based schedules are switched to run in the background; other schedule types
        // keep their flag as it was.
        if (task.schedule.scheduleType == ScheduleType.EVENT_BASED) {
            task.description()
            result = result.copy(schedule = result.schedule.copy(is_in_background = true))
        }

        return result
    }
}
