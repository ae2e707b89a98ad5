/*
 * Polls a traffic byte counter every 50 ms on its own HandlerThread, turns each byte delta into
 * kilobits per second and passes positive rates to a SampleListener. The constructor starts the
 * thread at once. start() records the baseline and schedules the first poll. stop() cancels
 * polling and quits the looper, after which posted work no longer runs.
 */
package com.raltatia.sdk.framework;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.raltatia.ThreadExceptionHandler;

public final class BandwidthMonitor
{
    public interface SampleListener {
        void addSample(double kbps);
    }

    public final boolean mobileOnly;
    public final int uid;
    public final int trafficType;
    public final SampleListener listener;
    public final HandlerThread thread;
    public final Handler handler;
    public long lastSampleTime = 0;
    public long lastBytes = 0;
    public boolean running = false;

    public BandwidthMonitor(final boolean mobileOnly, final int uid, final int type, final SampleListener listener) {
        this.mobileOnly = mobileOnly;
        this.uid = uid;
        this.trafficType = type;
        this.listener = listener;
        // Each monitor owns one thread, which runs until stop() quits its looper.
        this.thread = new HandlerThread("TU_Mon");
        this.thread.setUncaughtExceptionHandler(ThreadExceptionHandler.getInstance());
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
    }

    public final void start() {
        if (this.handler != null) {
            this.running = true;
            // The baseline must be taken here, or the first delta would include all traffic
            // counted before start().
            this.lastBytes = TestRunState.getTrafficBytes(this.mobileOnly, this.trafficType, this.uid);
            this.lastSampleTime = SystemClock.elapsedRealtime();
            this.handler.postDelayed(this.sampleTask, 50L);
        }
    }

    public final void stop() {
        if (this.handler != null && this.thread.isAlive()) {
            this.running = false;
            this.handler.removeCallbacks(this.sampleTask);
            // quitSafely exists from API 18 on and lets messages that are already due finish;
            // older releases drop them with quit().
            if (Build.VERSION.SDK_INT > 17) {
                this.handler.getLooper().quitSafely();
            }
            else {
                this.handler.getLooper().quit();
            }
        }
    }

    public Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            long currentBytes = TestRunState.getTrafficBytes(BandwidthMonitor.this.mobileOnly, BandwidthMonitor.this.trafficType, BandwidthMonitor.this.uid);
            long now = SystemClock.elapsedRealtime();
            // Elapsed time is in seconds, so the rate below comes out in kbps. For example, 6250
            // bytes in 0.05 s gives 6250 / 1000 / 0.05 * 8 = 1000 kbps.
            double deltaTime = (double)(now - BandwidthMonitor.this.lastSampleTime) / 1000.0;
            double deltaBytes = (double)(currentBytes - BandwidthMonitor.this.lastBytes);
            // Zero or negative deltas, and a baseline counter of 0, produce no sample, so a
            // counter that starts at zero or goes backwards is never reported.
            if (deltaTime > 0.0 && deltaBytes > 0.0 && BandwidthMonitor.this.lastBytes > 0L) {
                final double kbps = deltaBytes / 1000.0 / deltaTime * 8.0;
                if (BandwidthMonitor.this.listener != null && kbps > 0.0) {
                    BandwidthMonitor.this.listener.addSample(kbps);
                }
            }
            // The baseline always moves forward, even when the sample is discarded, so one bad
            // reading affects only one interval.
            BandwidthMonitor.this.lastBytes = currentBytes;
            BandwidthMonitor.this.lastSampleTime = now;
            // Rescheduling stops once running is cleared or the looper thread has ended, which
            // ends the polling loop.
            if (BandwidthMonitor.this.running && BandwidthMonitor.this.handler.getLooper().getThread().isAlive()) {
                BandwidthMonitor.this.handler.postDelayed(this, 50L);
            }
        }
    };
}
