package com.raltatia.sdk.framework;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.content.Intent;

import com.raltatia.HandlerProvider;
import com.raltatia.JobBridgeService;
import com.raltatia.SdkSettings;
import com.raltatia.SdkStartTask;
import com.raltatia.ServiceStarter;
import com.raltatia.ServiceStopRunnable;

/**
 * The collection service. JobScheduler runs it (job 11195028, SdkRunningManager.scheduleJob);
 * below API 26 it is started directly. It sets up AutomatedCollection through SdkStartTask and
 * starts it with ServiceStarter; when its job is stopped, it stops itself.
 */
public class AnaSDKService extends JobBridgeService {
    public boolean isStarted;
    public boolean isBusy;
    public boolean exportComplete;
    public boolean restartPending;
    // 1 while the host app is in the foreground, 2 in the background
    public int mode;
    public JobParameters jobParameters;

    public static void setExportComplete(AnaSDKService service, boolean complete) {
        service.exportComplete = complete;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        this.jobParameters = jobParameters;
        startCollection();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        SdkSettings.stopRequested = true;
        HandlerProvider.postTask(new ServiceStopRunnable(this, true));
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startCollection();
        return START_STICKY;
    }

    public final void startCollection() {
        isStarted = true;
        SdkSettings.stopRequested = false;
        updateForegroundState();
        SdkRunningManager.listener = new AnaSdkServiceListener(this);
        HandlerProvider.postTask(new SdkStartTask(this));
        HandlerProvider.postTask(new ServiceStarter());
    }

    public final void updateForegroundState() {
        restartPending = false;
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        mode = info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 1 : 2;
    }

    public final void stopService() {
        isStarted = false;
        isBusy = false;
        SdkRunningManager.listener = null;
        if (jobParameters != null) {
            jobFinished(jobParameters, false);
            jobParameters = null;
        } else {
            stopSelf();
        }
    }

    /**
     * Lets the engine reach the running service; a test in progress keeps the service busy until its
     * results arrive.
     */
    public static final class AnaSdkServiceListener implements SdkRunningManager.RunningCallback {
        public final AnaSDKService service;

        public AnaSdkServiceListener(AnaSDKService service) {
            this.service = service;
        }

        @Override
        public void onTestStarting() {
            service.isBusy = true;
        }

        @Override
        public void onQoSResultsReceived() {
            service.isBusy = false;
        }
    }
}
