/*
 * Coordinates apps on the device that contain this SDK so that only the one with the smallest
 * registration timestamp keeps collecting. register records requestTimestamp and listens for
 * request and response broadcasts, and sendRequest announces this package and its timestamp. The
 * receiver skips broadcasts from its own package. When a peer's timestamp is older, this app
 * unregisters, clears ready and, if active, stops collection or its job. Otherwise it answers a
 * request with its own timestamp and running state. scheduleJob and cancelJob manage one periodic
 * JobScheduler job under the fixed id 11195028.
 */
package com.raltatia.sdk.framework;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

import com.raltatia.HandlerProvider;
import com.raltatia.SdkSettings;

public final class SdkRunningManager {

    /**
     * Guards register and unregister so that the receiver is registered or removed at most once.
     */
    public static boolean registered;
    /**
     * Becomes false once this app yields to an older peer; register sets it back to true.
     */
    public static boolean ready = true;
    /**
     * When true, yielding also stops running collection or the pending job.
     */
    public static boolean active;
    /**
     * Wall-clock time of registration, reset to 0 by unregister; the smaller timestamp wins the
     * comparison between apps.
     */
    public static long requestTimestamp;
    public static RunningCallback listener = null;

    public static BroadcastReceiver receiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(@NonNull Context context, @NonNull Intent intent) {

                    // Broadcasts that carry this app's own package name, including its own
                    // request, are dropped so an app never compares against itself.
                    if ((intent.getStringExtra("REQUEST_SDK_RUNNING_PACKAGE_EXTRA") != null)
                            && intent
                            .getStringExtra("REQUEST_SDK_RUNNING_PACKAGE_EXTRA")
                            .equals(context.getPackageName())) {
                        return;
                    }

                    if (intent.getAction().equals("REQUEST_SDK_RUNNING_ACTION")) {

                        // A missing extra defaults to our own timestamp, which is not less than
                        // itself, so such a request is treated as a peer that does not win and
                        // gets a reply.
                        long otherTimestamp =
                                intent.getLongExtra(
                                        "REQUEST_SDK_RUNNING_TS_EXTRA",
                                        SdkRunningManager.requestTimestamp);

                        // For example, ours is 2000 and the peer's is 1500: the peer registered
                        // earlier, so this app withdraws.
                        if (otherTimestamp < SdkRunningManager.requestTimestamp) {

                            unregister(context);
                            ready = false;

                            if (active) {

                                // Running collection is stopped; otherwise a pending job is
                                // cancelled, and if none is pending, pendingStart is set instead.
                                if (SdkSettings.running) {

                                    try {
                                        AutomatedCollection.stop(false, true);
                                    } catch (TUException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    if (hasPendingJob(context, false)) {
                                        cancelJob(context);
                                    } else {
                                        SdkSettings.pendingStart = true;
                                    }
                                }
                            }
                        } else {

                            // The reply carries our timestamp so the requester can run the same
                            // comparison and withdraw if ours is older.
                            Intent reply = new Intent("RESPONSE_SDK_RUNNING_ACTION");
                            reply.putExtra(
                                    "REQUEST_SDK_RUNNING_PACKAGE_EXTRA", context.getPackageName());
                            reply.putExtra(
                                    "REQUEST_SDK_RUNNING_TS_EXTRA",
                                    SdkRunningManager.requestTimestamp);
                            reply.putExtra("REQUEST_SDK_RUNNING_IS_RUNNING_EXTRA", SdkSettings.running);

                            context.sendBroadcast(reply);
                        }
                    } else if (intent.getAction().equals("RESPONSE_SDK_RUNNING_ACTION")) {

                        // A responder with an older timestamp makes this app withdraw; a younger
                        // responder is ignored and gets no answer.
                        if (intent.getLongExtra(
                                "REQUEST_SDK_RUNNING_TS_EXTRA",
                                SdkRunningManager.requestTimestamp)
                                < SdkRunningManager.requestTimestamp) {

                            unregister(context);
                            ready = false;

                            if (active) {

                                if (SdkSettings.running) {

                                    try {
                                        AutomatedCollection.stop(false, true);
                                    } catch (TUException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    if (hasPendingJob(context, false)) {
                                        cancelJob(context);
                                    } else {
                                        SdkSettings.pendingStart = true;
                                    }
                                }
                            }
                        }
                    }
                }
            };

    /**
     * SCHEDULE SIMPLE JOB THAT START SDK SERVICE
     *
     * @param context context
     * @param service service
     */
    public static void scheduleJob(@NonNull Context context, @NonNull Class service) {

        JobScheduler js = context.getSystemService(JobScheduler.class);

        if (js != null) {
            // Any job with the same id is cancelled before the new one is built.
            js.cancel(11195028);

            ComponentName comp = new ComponentName(context, service);

            JobInfo.Builder jb = new JobInfo.Builder(11195028, comp);

            // 900000 ms is a 15-minute period.
            jb.setPeriodic(900000L);

            js.schedule(jb.build());
        }
    }

    /**
     * BROADCAST RECEIVER METHODS
     */
    public static void register(@NonNull Context context) {

        // Only the first call while unregistered does anything, so a repeated call keeps the
        // original timestamp.
        if (!registered) {

            ready = true;

            IntentFilter filter = new IntentFilter("REQUEST_SDK_RUNNING_ACTION");
            filter.addAction("RESPONSE_SDK_RUNNING_ACTION");

            // Initialized first because its handler is the thread on which the receiver's
            // onReceive is dispatched.
            HandlerProvider.initialize();

            // Registered on the application context with no sender permission, so any app may
            // deliver these actions.
            context.getApplicationContext()
                    .registerReceiver(
                            receiver,
                            filter,
                            null,
                            HandlerProvider.handler);

            requestTimestamp = System.currentTimeMillis();

            registered = true;
        }
    }

    public static void sendRequest(@NonNull Context context) {

        Intent request = new Intent("REQUEST_SDK_RUNNING_ACTION");
        request.putExtra("REQUEST_SDK_RUNNING_PACKAGE_EXTRA", context.getPackageName());
        request.putExtra("REQUEST_SDK_RUNNING_TS_EXTRA", SdkRunningManager.requestTimestamp);

        context.sendBroadcast(request);
    }

    public static void unregister(@NonNull Context context) {
        if (registered) {

            // Zeroed so that a stale timestamp is not sent or compared after leaving.
            requestTimestamp = 0;

            context.getApplicationContext().unregisterReceiver(receiver);

            registered = false;
        }
    }

    /**
     * PENDING JOB METHODS
     */
    public static boolean hasPendingJob(@NonNull Context context, boolean hasToBeService) {

        // Returns false only when the scheduler exists and holds no job with the id. With
        // hasToBeService set, it returns whether the job's string form names the AnaSDKService
        // class. A missing scheduler, an exception or a pending job without that check all give
        // true.
        try {

            JobScheduler js = context.getSystemService(JobScheduler.class);

            if (js != null) {

                JobInfo jobInfo = js.getPendingJob(11195028);

                if (jobInfo == null) {
                    return false;
                } else if (hasToBeService) {
                    return jobInfo.toString().contains(AnaSDKService.class.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public static void cancelJob(@NonNull Context context) {

        try {
            // Acts only above API 25; the receiver is unregistered only when the scheduler is
            // present.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

                JobScheduler js = context.getSystemService(JobScheduler.class);

                if (js != null) {
                    js.cancel(11195028);

                    unregister(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CALLBACK INTERFACE
     */

    public interface RunningCallback {
        void onTestStarting();

        void onQoSResultsReceived();
    }
}
