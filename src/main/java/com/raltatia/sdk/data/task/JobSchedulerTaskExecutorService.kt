package com.raltatia.sdk.data.task

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import com.raltatia.JobBridgeService
import com.raltatia.JobServiceCommandHandler
import com.raltatia.ServiceLocatorHolder

/**
 * Runs through JobScheduler the command its job's transient extras name, and finishes the job
 * when the command is done.
 */
class JobSchedulerTaskExecutorService : JobBridgeService() {

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        val serviceLocator = ServiceLocatorHolder.locator
        serviceLocator.setApplication(application)
        val commandHandler = JobServiceCommandHandler(serviceLocator).also { it.jobService = this }
        serviceLocator.executor.execute {
            commandHandler.execute(JobServiceCommandHandler.JobCommandParameters(jobParameters))
        }
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean = false

    companion object {
        // One pending job per execution type, so a later command does not replace another kind.
        fun start(context: Context, bundle: Bundle) {
            val jobInfo = JobInfo.Builder(
                bundle.getString("EXECUTION_TYPE").hashCode(),
                ComponentName(context, JobSchedulerTaskExecutorService::class.java)
            )
                .setTransientExtras(bundle)
                .setOverrideDeadline(0)
                .build()
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(jobInfo)
        }
    }
}
