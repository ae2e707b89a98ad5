/*
 * Lets a plain Service answer JobScheduler on API 26 and above: subclasses implement onStartJob
 * and onStopJob, and onBind returns the binder of a JobServiceEngine that forwards both calls. On
 * API 25 and below, binding returns null and jobFinished does nothing.
 */
package com.raltatia;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobServiceEngine;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public abstract class JobBridgeService extends Service
{
    public JobServiceEngine engine;

    public abstract boolean onStartJob(JobParameters jobParameters);

    public abstract boolean onStopJob(JobParameters jobParameters);

    /**
     * Relies on engine having been created by a prior onBind.
     */
    public final void jobFinished(JobParameters jobParameters, boolean wantsReschedule) {
        if (Build.VERSION.SDK_INT >= 26) {
            this.engine.jobFinished(jobParameters, wantsReschedule);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        if (Build.VERSION.SDK_INT <= 25) {
            return null;
        }
        // Created on the first bind and reused by later binds, so each service instance has one
        // engine.
        if (this.engine == null) {
            this.engine = new JobServiceEngine(this) {
                @Override
                public boolean onStartJob(JobParameters params) {
                    return JobBridgeService.this.onStartJob(params);
                }

                @Override
                public boolean onStopJob(JobParameters params) {
                    return JobBridgeService.this.onStopJob(params);
                }
            };
        }
        return this.engine.getBinder();
    }
}
