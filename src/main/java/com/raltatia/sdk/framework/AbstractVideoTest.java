/*
 * Holds the shared state and helpers for one video playback measurement. Timing, buffering, stall,
 * metadata and network fields start at the sentinel values -32768 or -16384 and keep them until a
 * subclass records real data. The constructor copies settings from a ModuleConfig and reads the
 * network type once. Subclasses implement start, stop and getResultString. They drive a periodic
 * poll through startPolling and stopPolling, which share the handler and the running flag, and
 * they feed sampled playback positions to checkStall.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.raltatia.LogLevel;
import com.raltatia.SessionRegistry;
import com.raltatia.ModuleConfig;
import com.raltatia.SharedConfig;
import com.raltatia.TUUtilityFunctions;
import com.raltatia.TestStatus2;

import java.util.ArrayList;

public abstract class AbstractVideoTest {

    public final SharedConfig config;
    public final ResultListener listener;
    public final Context context;
    public final int packetCount;
    public final String serverHost;
    public final int intervalMs;
    public final String serverUrl;

    /**
     * Created on the calling thread's looper by startPolling and cleared by stopPolling; while
     * null, no poll is scheduled.
     */
    public Handler handler = null;
    /**
     * checkStall compares against this value, so the caller must store each new position here
     * after calling checkStall, or every sample is compared with an old value.
     */
    public long lastPosition = 0;

    public int bufferPercent;
    public long bufferStartElapsed;

    public int startupLatency;

    public int elapsedTime;
    public long firstFrameTime;
    public long bufferStart = -32768;
    public int totalTime;
    public int stallCount;
    public boolean stalled = false;

    public boolean buffering = false;
    public boolean errored = false;
    public boolean running = false;

    public int status = TestStatus2.COMPLETED.getValue();
    public long startTime;
    public long firstFrameTimestamp;
    public ArrayList stallEvents;
    public int networkType;
    public int networkQuality;
    public long lastEvent;
    public int videoWidth;
    public int videoHeight;

    public double duration;
    public int durationMs;
    public int frameRate;
    public String mimeType;
    public String codecName;
    public String profile;
    public String level;

    public long playStart;
    public long downloadStart = 0;
    public long bufferUpdateTime = 0;
    public long downloadDuration = -32768;
    public long fullBufferTime = -32768;

    public AbstractVideoTest(
            @NonNull Context context,
            @NonNull ModuleConfig moduleConfig,
            @NonNull ResultListener listener) {

        // -32768 and -16384 are sentinel defaults for values that are not set
        this.firstFrameTime =
                this.firstFrameTimestamp =
                        this.startTime =
                                this.playStart =
                                        this.elapsedTime = this.totalTime = this.startupLatency = -16384;

        // Stays at -32768 until the first stall, when checkStall moves it to 0 and then increments
        // it.
        this.stallCount = -32768;
        this.stallEvents = new ArrayList();
        this.lastEvent = -32768;

        this.bufferStartElapsed = 0;
        this.duration = -32768;

        this.mimeType = this.codecName = "-32768";
        this.profile = this.level = "-16384";

        this.videoWidth = this.videoHeight = -16384;
        this.frameRate = this.durationMs = -16384;

        this.listener = listener;

        this.context = context;
        this.packetCount = moduleConfig.getType();
        this.serverHost = moduleConfig.getLabel();
        // The priority value is taken as seconds and turned into milliseconds, so 5 becomes 5000.
        this.intervalMs = moduleConfig.getPriority() * 1000;
        this.serverUrl = moduleConfig.getUrl();
        this.config = moduleConfig.parseBandwidthConfig();

        // Called last so that networkType and networkQuality are set before a subclass constructor
        // body runs.
        fetchNetworkType(context);
    }

    public abstract void start();

    public abstract void stop();

    @NonNull
    public abstract String getResultString();

    /**
     * START STOP METHODS
     */
    public final void startPolling(@NonNull Runnable runnable) {
        running = true;
        try {
            // Looper.myLooper() is null on a thread without a looper, so the Handler constructor
            // throws; the exception is logged here, running stays true and handler stays null.
            handler = new Handler(Looper.myLooper());
            handler.post(runnable);
        } catch (Exception e) {
            SessionRegistry.logError(
                    LogLevel.WARNING.low, "TTQoSVideoPlayer", "Error initializing handler for SD.", e);
        }
    }

    public final void stopPolling(@NonNull Runnable runnable) {
        running = false;
        try {
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler = null;
            }
        } catch (Exception e) {
            SessionRegistry.logError(
                    LogLevel.WARNING.low, "TTQoSVideoPlayer", "Error shutting down SD.", e);
        }
    }

    /**
     * DATA HELPERS
     */
    public final void checkStall(long newPosition) {
        // A stall is a sample where the position has not moved since the last sample and is past
        // zero, so playback that has not started is not counted. Only the switch into the stalled
        // state counts, so positions 1000, 1000, 1000, 1500, 1500 give a stallCount of 2.
        if (lastPosition == newPosition && newPosition > 0) {
            if (!stalled) {
                stalled = true;

                if (stallCount == -32768) {
                    stallCount = 0;
                }

                ++stallCount;
            }
        } else if (stalled) {
            stalled = false;
        }
    }

    public final void fetchNetworkType(@NonNull Context context) {
        networkType = TUUtilityFunctions.getHostAppUid(context);
        networkQuality = TrafficMonitor.getNetworkQuality(networkType);

        // A network type of 0 forces quality 2, whatever getNetworkQuality returned.
        if (networkType == 0) {
            networkQuality = 2;
        }
    }

    /**
     * INTERFACE
     */
    public interface ResultListener {
    }
}
