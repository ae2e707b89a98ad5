package com.raltatia.sdk.framework;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.raltatia.CodecNames;
import com.raltatia.ConnectionInformation;
import com.raltatia.LogLevel;
import com.raltatia.SessionRegistry;
import com.raltatia.StringUtils2;
import com.raltatia.ModuleConfig;
import com.raltatia.NetworkType3;
import com.raltatia.TUUtilityFunctions;
import com.raltatia.TestStatus2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;

/**
 * Registers itself as every MediaPlayer listener, so all player callbacks arrive on this object.
 */
public final class VideoTest extends AbstractVideoTest
        implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener {

    public final String url;
    public final String sessionId;

    public MediaPlayer player;
    public int firstFrameLatency;
    public int errorKind;
    public int errorCode;
    public long errorTime;
    public double throughput;
    public int prepareTime;
    public int bufferUpdates;
    public int initialBuffering;
    public String hostAddress;
    public String hostName;

    public Runnable stallDetector = new Runnable() {
        // Set on the first nonzero position so that the start estimate below is made once per
        // VideoTest.
        boolean reported = false;

        @Override
        public void run() {

            if ((player != null) && running) {
                try {
                    int curPosition = player.getCurrentPosition();

                    // The moment playback began is estimated as now minus the position. The
                    // latency and timestamp replace earlier values only when larger. For example,
                    // playStart 10000, now 12500 and position 500 give 2000, which replaces a
                    // latency of 1500 from onPrepared.
                    if (!reported && curPosition != 0) {
                        reported = true;

                        long now = SystemClock.elapsedRealtime();
                        long timeStamp = TUUtilityFunctions.millisToSeconds(
                                System.currentTimeMillis() - curPosition);
                        long startLatency = now - curPosition - playStart;

                        if (startLatency > firstFrameLatency) {
                            firstFrameLatency = (int) startLatency;
                        }

                        if (timeStamp > firstFrameTimestamp) {
                            firstFrameTimestamp = timeStamp;
                        }
                    }

                    // checkStall runs before lastPosition is updated so it compares against the
                    // previous sample.
                    checkStall(curPosition);
                    lastPosition = curPosition;

                    // Reposts itself every 500 ms; once running is false or the player is null, it
                    // stops reposting.
                    handler.postDelayed(this, 500);
                } catch (Exception e) {
                    // Any exception, such as calling a released player, ends polling.
                    stopPolling(stallDetector);
                    SessionRegistry.logError(
                            LogLevel.WARNING.low, "TTQoSVideoPlayer", "Ex in stall detector.", e);
                }
            }
        }
    };

    public VideoTest(
            @NonNull Context context,
            @NonNull String url,
            @NonNull ModuleConfig moduleConfig,
            @NonNull ResultListener listener) {
        super(context, moduleConfig, listener);

        // Sentinel values stay in place unless playback reaches the matching event.
        this.firstFrameLatency =
                this.prepareTime =
                        this.bufferUpdates =
                                this.initialBuffering = -32768;
        this.throughput = -32768;

        this.errorTime = this.errorKind = this.errorCode = -16384;

        this.hostName = this.hostAddress = "-16384";

        this.url = url;

        this.sessionId = moduleConfig.getCodec();
    }

    /**
     * START STOP METHODS
     */
    @Override
    public final void start() {
        try {

            player = new MediaPlayer();
            // Playback is muted; only timing and buffering are measured.
            player.setVolume(0, 0);

            // Register listeners
            player.setOnPreparedListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);

            // DNS lookup happens before the data source is set; on failure, DNS_ERROR is reported
            // and nothing is prepared.
            if (!resolveHost(url)) {
                ((VideoTestRunner.StatusListener) this.listener).onStatus(TestStatus2.DNS_ERROR.getValue());

                return;
            }

            // Snapshot of the traffic counter; onCompletion subtracts it from the snapshot taken
            // at the last buffer increase.
            downloadStart = TestRunState.getTrafficBytes(true, networkQuality, networkType);
            startTime = SystemClock.elapsedRealtime();

            player.setDataSource(url);

            // Preparation is skipped if an error has already been recorded; otherwise onPrepared
            // continues the test.
            if (!errored) {
                player.prepareAsync();
            }
        } catch (IOException e) {
            SessionRegistry.logError(
                    LogLevel.WARNING.low,
                    "TTQoSVideoPlayer",
                    "VideoTest Init Error - Network not available",
                    e);
            ((VideoTestRunner.StatusListener) this.listener).onStatus(TestStatus2.UNABLE_TO_START.getValue());
        } catch (IllegalStateException e) {
            SessionRegistry.logError(
                    LogLevel.WARNING.low, "TTQoSVideoPlayer", "VideoTest Init Error - IllegalState", e);
            ((VideoTestRunner.StatusListener) this.listener).onStatus(TestStatus2.MEDIA_INVALID_STATE.getValue());
        } catch (Exception e) {
            // Cannot initialize
            SessionRegistry.logError(LogLevel.ERROR.low, "TTQoSVideoPlayer", "VideoTest Init Error", e);
            ((VideoTestRunner.StatusListener) this.listener).onStatus(TestStatus2.ERROR.getValue());
        }
    }

    @Override
    public final void stop() {
        SessionRegistry.logError(
                LogLevel.DEBUG.low,
                "TTQoSVideoPlayer",
                StringUtils2.newBuilder("Video test shut down - ").append(status).toString(),
                null);

        // The player is stopped only while running, but onCompletion is called either way so a
        // status is always reported; a null player ends there as ERROR.
        if (player != null && running) {
            running = false;
            player.stop();
        }

        onCompletion(player);
    }

    /**
     * DATA HELPERS
     */
    @Override
    @NonNull
    public final String getResultString() {

        // A value containing '[', ',' or ']' would break the bracketed list, so it becomes -32768;
        // a null host gives -32768 and a null URL gives -16384.
        String host =
                (serverHost == null || serverHost.matches(".*[\\[,\\]].*"))
                        ? "-32768"
                        : serverHost;
        String server =
                serverUrl == null
                        ? "-16384"
                        : (serverUrl.matches(".*[\\[,\\]].*") ? "-32768" : serverUrl);

        // Locale.ENGLISH keeps a decimal point in the %f field, for example
        // "[1500.000000,video/avc,1280,720,...]".
        return String.format(
                Locale.ENGLISH,
                "[%f,%s,%d,%d,%s,%s,%s,%d,%s,%d,%d,%s,%s]",
                this.duration,
                this.mimeType,
                this.videoWidth,
                this.videoHeight,
                this.codecName,
                this.profile,
                this.level,
                this.durationMs,
                host,
                this.packetCount,
                this.frameRate,
                this.sessionId,
                server);
    }

    /**
     * VIDEO PLAYER LISTENER METHODS
     */
    @Override
    public void onBufferingUpdate(@NonNull MediaPlayer mp, int percent) {
        // Only a rising percentage counts, so repeated or lower values leave bufferUpdates
        // unchanged.
        if (percent > bufferPercent) {
            SessionRegistry.logError(
                    LogLevel.DEBUG.low,
                    "TTQoSVideoPlayer",
                    "BUFFERING UPDATE: " + percent,
                    null);

            bufferPercent = percent;
            // Stores the traffic counter, not a time, at the latest increase; onCompletion uses it
            // for the download amount.
            bufferUpdateTime = TestRunState.getTrafficBytes(true, networkQuality, networkType);

            if (bufferUpdates == -32768) {
                bufferUpdates = 0;
            }
            ++bufferUpdates;

            // Reaching 100% marks the full-buffer moment on the elapsed-realtime clock used for
            // initialBuffering.
            if (percent == 100) {
                fullBufferTime = SystemClock.elapsedRealtime();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // A null player means it was already released or never created; the else branch then
        // reports ERROR unless the status is unknown.
        if (mediaPlayer != null) {

            long endTime = SystemClock.elapsedRealtime();

            // Polling stops before release so the detector does not query a released player.
            stopPolling(stallDetector);

            SessionRegistry.logError(LogLevel.DEBUG.low, "TTQoSVideoPlayer", "ON COMPLETION", null);

            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                // player is cleared even when reset or release throws, so later calls see no
                // player.
                mediaPlayer.reset();
                mediaPlayer.release();

                player = null;
            } catch (Exception e) {
                player = null;
            }

            // An UNKNOWN_STATUS ends here without notifying the listener.
            if (status == TestStatus2.UNKNOWN_STATUS.getValue()) {
                SessionRegistry.logError(
                        LogLevel.DEBUG.low, "TTQoSVideoPlayer", "RETURN ON UNKNOWN STATUS", null);

                return;
            }

            if (stallCount == -32768) {
                stallCount = 0;
            }

            // A positive timestamp shows that onPrepared or a rendering event was reached; it
            // stays at -16384 otherwise.
            if (firstFrameTimestamp > 0) {

                elapsedTime = (int) (endTime - firstFrameTime);
                startupLatency = prepareTime + firstFrameLatency;

                if (fullBufferTime != -32768) {
                    // For example, firstFrameTime 10000, fullBufferTime 13000 and startupLatency
                    // 1800 give 4800.
                    initialBuffering = (int) (fullBufferTime - firstFrameTime + startupLatency);
                }

                if (bufferUpdateTime > 0 && downloadStart > 0) {
                    downloadDuration = bufferUpdateTime - downloadStart;
                }

                if (initialBuffering > 0 && downloadDuration > 0) {
                    // Counter difference divided by initialBuffering milliseconds, times 8; for
                    // example, 500000 over 4000 gives 1000.
                    throughput = ((double) downloadDuration) / ((double) initialBuffering) * 8.0;
                }
            } else {
                // No first frame: unless already ERROR, the status becomes UNABLE_TO_START and is
                // reported without metrics.
                if (status != TestStatus2.ERROR.getValue()) {
                    status = TestStatus2.UNABLE_TO_START.getValue();
                }

                totalTime = (int) (SystemClock.elapsedRealtime() - startTime);
                ((VideoTestRunner.StatusListener) listener).onStatus(status);

                // no first frame was rendered
                return;
            }

            // Metadata is read only when the test did not end by connectivity change, timeout or
            // error.
            if (status != TestStatus2.VIDEO_CONNECTIVITY_CHANGE.getValue()
                    && status != TestStatus2.TIMEOUT.getValue()
                    && status != TestStatus2.ERROR.getValue()) {

                try {
                    NetworkType3 nt = ConnectionInformation.getConnectionType(context);
                    // Without a mobile or Wi-Fi connection, the status becomes CONNECTIVITY_ISSUE
                    // and metadata is skipped.
                    if (!TUUtilityFunctions.isMobileType(nt) && !TUUtilityFunctions.isWifiType(nt)) {

                        if (status != TestStatus2.TIMEOUT.getValue()) {
                            status = TestStatus2.CONNECTIVITY_ISSUE.getValue();
                        }

                        // no mobile or wifi connection, metadata is not extracted
                        totalTime = (int) (SystemClock.elapsedRealtime() - startTime);
                        ((VideoTestRunner.StatusListener) listener).onStatus(status);

                        return;
                    }

                    MediaMetadataRetriever omr = new MediaMetadataRetriever();
                    omr.setDataSource(url, Collections.<String, String>emptyMap());

                    // The bitrate metadata value, divided by 1000, is stored in duration; for
                    // example, 1500000 gives 1500.0.
                    String dur = omr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    if (dur != null) {
                        duration = Double.parseDouble(dur) / 1000;
                    }

                    omr.release();

                    // Extract video info
                    MediaExtractor mex = new MediaExtractor();
                    mex.setDataSource(url);

                    // Track 0 is used whatever its media type.
                    if (mex.getTrackCount() > 0) {
                        MediaFormat mf = mex.getTrackFormat(0);

                        if (mf.containsKey(MediaFormat.KEY_MIME)) {
                            mimeType = mf.getString(MediaFormat.KEY_MIME);
                        }

                        // Stays -16384 below API 21; from API 21 an unlisted MIME type gives 0.
                        // The value selects the naming table in CodecNames.
                        int codecId = -16384;

                        if (Build.VERSION.SDK_INT >= 21) {
                            codecId = 0;

                            if (mimeType != null) {
                                switch (mimeType) {
                                    case "video/dolby-vision":
                                        codecId = 8;
                                        break;
                                    case "video/3gpp":
                                        codecId = 2;
                                        break;
                                    case "video/hevc":
                                        codecId = 7;
                                        break;
                                    case "video/mpeg2":
                                        codecId = 6;
                                        break;
                                    case "video/mp4v-es":
                                        codecId = 3;
                                        break;
                                    case "video/avc":
                                        codecId = 1;
                                        break;
                                    case "video/x-vnd.on2.vp8":
                                        codecId = 4;
                                        break;
                                    case "video/x-vnd.on2.vp9":
                                        codecId = 5;
                                        break;
                                    default:
                                        break;
                                }
                            }

                            if (mf.containsKey("profile")) {
                                profile = CodecNames.profileName(codecId, mf.getInteger("profile"));
                            }
                        }

                        // Level names are read only above API 22, where codecId has already been
                        // set.
                        if (Build.VERSION.SDK_INT > 22) {
                            if (mf.containsKey("level")) {
                                level = CodecNames.levelName(codecId, mf.getInteger("level"));
                            }
                        }

                        if (mf.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            frameRate = mf.getInteger(MediaFormat.KEY_FRAME_RATE);
                        }

                        mex.release();

                        if (Build.VERSION.SDK_INT > 17) {
                            // A decoder is created only to read its name and is released right
                            // after.
                            MediaCodec codec = MediaCodec.createDecoderByType(this.mimeType);
                            codecName = codec.getName();

                            codec.release();
                        }
                    }
                } catch (Exception e) {
                    // An extraction failure downgrades only COMPLETED to
                    // UNABLE_TO_EXTRACT_METADATA; other statuses are kept.
                    if (status == TestStatus2.COMPLETED.getValue()) {
                        status = TestStatus2.UNABLE_TO_EXTRACT_METADATA.getValue();
                    }

                    SessionRegistry.logError(
                            LogLevel.WARNING.low,
                            "TTQoSVideoPlayer",
                            "Connectivity Issue while extracting video info",
                            e);
                }
            }

            // Measured from the moment start() recorded startTime.
            totalTime = (int) (SystemClock.elapsedRealtime() - startTime);
        } else {
            if (status == TestStatus2.UNKNOWN_STATUS.getValue()) {
                SessionRegistry.logError(
                        LogLevel.DEBUG.low, "TTQoSVideoPlayer", "RETURN N UNKNOWN STATUS", null);

                return;
            }

            // A call without a player, such as stop() after release, reports ERROR.
            status = TestStatus2.ERROR.getValue();
        }

        ((VideoTestRunner.StatusListener) listener).onStatus(status);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        errored = true;
        // Wall-clock time of the error, converted by millisToSeconds.
        errorTime = TUUtilityFunctions.millisToSeconds(System.currentTimeMillis());

        // The first switch maps what to errorKind (1 server died, 2 not valid for progressive
        // playback, 0 other). The second maps extra to errorCode 1 to 5, where Integer.MIN_VALUE
        // is MediaPlayer's system error.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errorKind = 1;

                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                errorKind = 2;

                break;
            default:
                errorKind = 0;

                break;
        }

        switch (extra) {
            case Integer.MIN_VALUE:
                errorCode = 5;

                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                errorCode = 3;

                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                errorCode = 2;

                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                errorCode = 1;

                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                errorCode = 4;

                break;
            default:
                errorCode = 0;

                break;
        }

        status = TestStatus2.ERROR.getValue();

        // Results are finalized here; returning true tells MediaPlayer the error was handled, so
        // it does not also call onCompletion.
        onCompletion(player);

        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        long now = SystemClock.elapsedRealtime();
        long millisNow = System.currentTimeMillis();

        SessionRegistry.logError(
                LogLevel.DEBUG.low, "TTQoSVideoPlayer", "ON INFO - " + what + " " + extra, null);

        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Counted only after playStart is set; it replaces the provisional values from
                // onPrepared with the actual render time.
                if (playStart > 0) {
                    firstFrameTime = now;
                    firstFrameTimestamp = TUUtilityFunctions.millisToSeconds(millisNow);
                    firstFrameLatency = (int) (firstFrameTime - playStart);

                    SessionRegistry.logError(
                            LogLevel.DEBUG.low,
                            "TTQoSVideoPlayer",
                            "FIRST FRAME UPDATED - RENDERING_START",
                            null);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // A second buffering start while already buffering is ignored, so one interval is
                // open at a time.
                if (player.getCurrentPosition() >= 0 && !buffering) {
                    buffering = true;

                    bufferStart = millisNow;
                    bufferStartElapsed = now;

                    SessionRegistry.logError(LogLevel.DEBUG.low, "TTQoSVideoPlayer", "START BUFFERING", null);
                }

                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (buffering) {
                    // Start time is wall clock converted by millisToSeconds, and duration is
                    // elapsed milliseconds; for example, 20000 to 21200 gives 1200.
                    StallEvent stallEvent =
                            new StallEvent(
                                    TUUtilityFunctions.millisToSeconds(bufferStart),
                                    (int) (now - bufferStartElapsed));

                    bufferStartElapsed = 0;
                    // Reset so the next BUFFERING_START opens a fresh interval.
                    bufferStart = -16384;

                    stallEvents.add(stallEvent);

                    SessionRegistry.logError(
                            LogLevel.DEBUG.low,
                            "TTQoSVideoPlayer",
                            StringUtils2.newBuilder("STARTING PLAYBACK AFTER BUFFER UNDERRUN: ")
                                    .append(stallEvent.toString())
                                    .toString(),
                            null);

                    buffering = false;
                }

                break;
            default:
                // Other info codes are reported as unhandled.
                return false;
        }

        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Measured from start() even when the guard below returns.
        prepareTime = (int) (SystemClock.elapsedRealtime() - startTime);

        // Guards against starting playback and polling twice.
        if (running) {
            return;
        }

        this.durationMs = player.getDuration();

        this.startPolling(stallDetector);

        playStart = SystemClock.elapsedRealtime();

        player.start();

        // Provisional first-frame values taken right after start(); a rendering event or the stall
        // detector's estimate can later replace them.
        firstFrameTime = SystemClock.elapsedRealtime();
        firstFrameLatency = (int) (firstFrameTime - playStart);
        firstFrameTimestamp = TUUtilityFunctions.millisToSeconds(System.currentTimeMillis());

        SessionRegistry.logError(LogLevel.DEBUG.low, "TTQoSVideoPlayer", "Video Playback STARTED", null);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        SessionRegistry.logError(
                LogLevel.DEBUG.low,
                "TTQoSVideoPlayer",
                "onVideoSizeChanged " + width + ", " + height,
                null);

        // A zero dimension is reported as -32768.
        videoWidth =
                width == 0 ? -32768 : width;
        videoHeight =
                height == 0 ? -32768 : height;
    }

    public final boolean resolveHost(@NonNull String url) {
        try {
            // Resolves the URL's host and records its address and name; any exception, such as a
            // malformed URL or an unknown host, returns false.
            InetAddress ip = InetAddress.getByName((new URL(url)).getHost());
            hostAddress = ip.getHostAddress();
            hostName = ip.getHostName();
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TTQoSVideoPlayer", "Cannot get host for video test.", e);
            return false;
        }

        return true;
    }

    /**
     * One buffering interval, printed as "[timestamp,duration]" with the timestamp in seconds and
     * the duration in milliseconds.
     */
    public static final class StallEvent {
        public final long timestamp;
        public final int duration;

        public StallEvent(long timestamp, int duration) {
            this.timestamp = timestamp;
            this.duration = duration;
        }

        @NonNull
        public String toString() {
            return String.format(Locale.ENGLISH, "[%d,%d]", timestamp, duration);
        }
    }
}
