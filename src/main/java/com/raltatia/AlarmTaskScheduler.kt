/*
 * Schedules and cancels alarm-driven tasks through AlarmManager, choosing exact or inexact alarms
 * from what AudioStateManager reports about the device. Scheduling and cancelling both go through
 * createPendingIntent, which keys each PendingIntent by the hash of the task name, so a cancel
 * call matches the intent that a schedule call registered for the same name. Depending on the
 * device, the alarm fires either a broadcast carrying the mapped job data or a TaskSdkService
 * start that asks for tasks to be rescheduled.
 */
package com.raltatia

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.raltatia.sdk.data.task.ExecutionType
import com.raltatia.sdk.data.task.TaskSdkService

class AlarmTaskScheduler(
    val context: Context,
    val deviceSdk: AudioStateManager,
    val alarmManager: AlarmManager,
    val alarmManagerJobDataMapper: DataMapper<AlarmJobData, Bundle>,
    val commandBundleCreator: StubHolder,
    val crashReporter: LogSink,
) : Pipeline {

    override fun scheduleTask(task: Task, reschedule: Boolean) {
        val pendingIntent: PendingIntent = createPendingIntent(task, false)
        val executionTime: Long = task.schedule.executionTime
        task.description()
        if (deviceSdk.isExactAlarmPermissionRequired()) {
            // If the exact-alarm permission query fails, the failure is logged and treated as not
            // allowed, so the code falls back to the inexact set call below.
            val canScheduleExact: Boolean = try {
                alarmManager.canScheduleExactAlarms().also {
                    task.description()
                }
            } catch (e: Exception) {
                crashReporter.logThrowable(e)
                false
            }
            // In this branch, alarm calls are wrapped so a rejected alarm is logged instead of
            // thrown; the other two branches let exceptions propagate.
            try {
                if (canScheduleExact) {
                    alarmManager.setExact(1, executionTime, pendingIntent)
                } else {
                    alarmManager.set(1, executionTime, pendingIntent)
                }
            } catch (e2: Exception) {
                crashReporter.logThrowable(e2)
            }
        } else if (deviceSdk.sdkVersion < 19) {
            alarmManager.set(1, executionTime, pendingIntent)
        } else {
            alarmManager.setExact(1, executionTime, pendingIntent)
        }
    }

    override fun cancelScheduledTask(task: Task) {
        task.description()
        createPendingIntent(task, true).also {
            it.cancel()
            alarmManager.cancel(it)
        }
    }

    override fun cancelTask(task: Task) {
        task.description()
        createPendingIntent(task, true).also {
            it.cancel()
            alarmManager.cancel(it)
        }
    }

    fun createPendingIntent(task: Task, cancelCurrent: Boolean): PendingIntent {
        val alarmJobData = AlarmJobData(
            task.id,
            task.name,
            task.schedule
        )
        // Cancel calls get the 268435456 flag. Schedule calls get FLAG_UPDATE_CURRENT, so a reused
        // request code keeps one PendingIntent with refreshed extras. 67108864 is added on top
        // when the device supports it.
        val pendingIntentFlags = if (cancelCurrent) 268435456 else PendingIntent.FLAG_UPDATE_CURRENT
        val flags: Int = pendingIntentFlags.let {
            return@let if (deviceSdk.isImmutableFlagAvailable()) it or 67108864 else it
        }
        return if (deviceSdk.isBroadcastAlarmRequired()) {
            val intent = Intent("com.raltatia.sdk.data.receiver.ALARM_PIPELINE")
            intent.putExtra(
                "com.raltatia.sdk.data.receiver.SDK_INTENT_EXTRA_PIPELINE_DATA",
                alarmManagerJobDataMapper.map(alarmJobData)
            )
            PendingIntent.getBroadcast(
                context,
                alarmJobData.taskName.hashCode(),
                intent,
                flags,
            )
        } else {
            val bundle = Bundle()
            bundle.putEnumExtra(ExecutionType.RESCHEDULE_TASKS)
            // The service path carries only the RESCHEDULE_TASKS execution type, not the task's
            // job data.
            val serviceIntent = TaskSdkService.intentFor(context, bundle)
            PendingIntent.getService(
                context,
                alarmJobData.taskName.hashCode(),
                serviceIntent,
                flags
            )
        }
    }
}
