package com.raltatia

import android.content.Context
import android.content.Intent
import com.raltatia.sdk.data.trigger.TriggerReason

/**
 * Receives the alarms AlarmTaskScheduler sets and runs the task each one names.
 */
class AlarmPipelineReceiver : ServiceLocatorReceiver() {
    override fun handleIntent(context: Context, intent: Intent) {
        val bundle = intent.getBundleExtra("com.raltatia.sdk.data.receiver.SDK_INTENT_EXTRA_PIPELINE_DATA") ?: return
        val alarmJobData = serviceLocator.alarmJobDataMapper().mapBack(bundle)
        serviceLocator.taskRepository().getTasks().find { it.name == alarmJobData.taskName }?.let { task ->
            TaskTriggerDispatcher.dispatch(
                taskTriggerDispatcher = serviceLocator.triggerDispatcher(),
                task = task,
                triggerReason = TriggerReason.ALARM_TRIGGER
            )
        }
    }
}
