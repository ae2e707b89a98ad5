package com.raltatia

import android.app.job.JobParameters
import android.app.job.JobService

class JobServiceCommandHandler(serviceLocator : ServiceLocator) : Command2(serviceLocator) {
    private val lock = Any()
    var jobService: JobService? = null

    class JobCommandParameters(val params: JobParameters) : Command2.CommandParameters(params.transientExtras)

    override fun finishJob(commandParameters: Command2.CommandParameters) {
        /**
         * Only JobCommandParameters is accepted here, and any other subtype throws on the cast.
         */
        val jobCommandParameters = commandParameters as JobCommandParameters
        synchronized(lock) {
            val js = jobService
            if (js != null) {
                // Passing false means the job is reported as done with no reschedule. Nothing
                // happens while no JobService is attached.
                js.jobFinished(jobCommandParameters.params, false)
            }
        }
    }
}
