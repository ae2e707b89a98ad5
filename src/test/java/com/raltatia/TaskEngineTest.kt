package com.raltatia

import android.app.AlarmManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.PersistableBundle
import android.os.PowerManager
import com.raltatia.sdk.data.task.ExecutionType
import com.raltatia.sdk.data.task.JobSchedulerTaskExecutorService
import com.raltatia.sdk.data.trigger.TriggerType
import com.raltatia.sdk.domain.schedule.ScheduleType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Tasks of a stored config as the task services schedule, run and stop them. Each task runs the
 * trim job, which deletes the job result stored before it.
 */
@RunWith(RobolectricTestRunner::class)
class TaskEngineTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val table = JobResultsTable()

    private fun task(name: String, schedule: ScheduleConfig, triggers: List<String> = emptyList()) = TaskItemConfig(
        name, "", schedule, listOf("TRIM_DATABASE_TABLES"), triggers, emptyList(), false, false, "", null,
        DataUsageLimits(), false
    )

    private fun ServiceLocator.start(vararg tasks: TaskItemConfig): ServiceLocator = apply {
        setApplication(app)
        configRepository().saveConfig(
            ConfigMapResponse.Success(TaskConfig(taskSchedulerConfig = TaskSchedulerConfig(CrossTaskDelayConfig(), tasks.toList(), false)))
        )
        SqlDatabaseStore(this).insert(table, table.toContentValues(TaskResultRecord(1, 1, "t", "LATENCY", 1_000, "{}")))
    }

    private fun ServiceLocator.command(executionType: ExecutionType) =
        ServiceCommandHandler(this).execute(ServiceCommandHandler.CommandParameters(Bundle().apply { putEnumExtra(executionType) }))

    private fun ServiceLocator.results(): Int {
        shadowOf(Looper.getMainLooper()).idle()
        executor.submit {}.get()
        return SqlDatabaseStore(this).queryAll(table).size
    }

    @Test
    fun storedTaskIsScheduledThroughJobSchedulerAndRunsWhenItsAlarmFiresThenAgainAfterItsInterval() {
        val locator = ServiceLocatorHolder.locator.start(task("trim", ScheduleConfig("TIME_BASED", 60_000, startTimeMillis = 5_000)))
        JobSchedulerTaskExecutorService.start(app, Bundle().apply { putEnumExtra(ExecutionType.INITIALISE_TASKS) })
        val jobInfo = app.getSystemService(JobScheduler::class.java)!!.allPendingJobs.single()
        Robolectric.setupService(JobSchedulerTaskExecutorService::class.java).run {
            onBind(Intent())
            onStartJob(JobParameters(null, null, jobInfo.id, PersistableBundle(), jobInfo.transientExtras, null, 0, false, false, false, null, null, null))
        }
        assertEquals(1, locator.results())

        val alarm = alarmManager.scheduledAlarms.single()
        assertEquals(5_000, alarm.triggerAtTime)
        val firedAt = System.currentTimeMillis()
        alarmManager.fireAlarm(alarm)
        assertEquals(0, locator.results())
        // A repeating task is set again one interval after the run.
        assertTrue(alarmManager.scheduledAlarms.single().triggerAtTime - 60_000 in firedAt..System.currentTimeMillis())
    }

    @Test
    fun screenOnTriggerHandsTheTaskToTheJobFactoryOnlyWhileTheScreenIsOn() {
        val locator = ServiceLocator().start(task("screen", ScheduleConfig("EVENT_BASED", startTimeMillis = Long.MAX_VALUE), listOf("SCREEN_ON")))
        locator.command(ExecutionType.INITIALISE_TASKS)
        val powerManager = shadowOf(app.getSystemService(PowerManager::class.java))

        powerManager.setIsInteractive(false)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        assertEquals(1, locator.results())

        powerManager.setIsInteractive(true)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        assertEquals(0, locator.results())
    }

    @Test
    fun stopMonitoringCancelsEveryTask() {
        val locator = ServiceLocator().start(
            task("a", ScheduleConfig("TIME_BASED", startTimeMillis = 5_000)),
            task("b", ScheduleConfig("TIME_BASED", startTimeMillis = 9_000))
        )
        locator.command(ExecutionType.INITIALISE_TASKS)
        assertEquals(2, alarmManager.scheduledAlarms.size)

        locator.command(ExecutionType.STOP_MONITORING)
        assertTrue(alarmManager.scheduledAlarms.isEmpty())
        assertTrue(locator.taskRepository().getTasks().isEmpty())
        assertEquals(1, locator.results())
    }

    @Test
    fun tasksAreKeptInTheTasksTableSoAnotherProcessFindsThemWithTheirTriggersAndJobs() {
        ServiceLocator().start(task("screen", ScheduleConfig("EVENT_BASED", 60_000, startTimeMillis = 5_000), listOf("SCREEN_ON")))
            .command(ExecutionType.INITIALISE_TASKS)

        val task = ServiceLocator().apply { setApplication(app) }.taskRepository().getTasks().single()
        assertEquals("screen", task.name)
        assertEquals(listOf(TriggerType.SCREEN_ON), task.triggers.map { it.triggerType })
        assertEquals(listOf("TRIM_DATABASE_TABLES"), task.jobs.map { it.getJobType() })
        assertEquals(ScheduleTask(ScheduleType.EVENT_BASED, 5_000, 5_000, 60_000), task.schedule)
    }
}
