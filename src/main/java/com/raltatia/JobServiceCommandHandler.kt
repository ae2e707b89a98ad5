/*
 * Completes Android scheduled jobs for the command layer. JobParameters are wrapped so that their
 * transient extras become command parameters, and finishing reports back to whichever service is
 * set.
 */
package com.raltatia

import android.app.job.JobParameters

class JobServiceCommandHandler(serviceLocator : ServiceLocator) :
    BaseCommand<JobServiceCommandHandler.JobCommandParameters>(serviceLocator) {
    private val lock = Any()
    var jobService: JobBridgeService? = null

    class JobCommandParameters(val params: JobParameters) : BaseCommand.CommandParameters(params.transientExtras)

    override fun finishJob(commandParameters: BaseCommand.CommandParameters) {
        /**
         * Any other CommandParameters subtype makes this cast throw ClassCastException.
         */
        val jobCommandParameters = commandParameters as JobCommandParameters
        /**
         * jobService is read once under the lock. If it is null, the job is never reported
         * finished, and false requests no reschedule.
         */
        synchronized(lock) {
            val js = jobService
            if (js != null) {
                js.jobFinished(jobCommandParameters.params, false)
            }
        }
    }
}
