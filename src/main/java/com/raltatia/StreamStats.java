/*
 * Mutable record of one stream session's setup, buffering, pause, identity and error details. Most
 * numeric fields start at -1, and totalTimeMs starts at 0.
 */
package com.raltatia;

public final class StreamStats {
    public String resourceId;
    public long setupTimeMs = -1;
    public long bufferingTimeMs = -1;
    public long initialBufferingTimeMs = -1;
    public long firstFrameTimeMs = -1;
    public long pauseTimeMs = -1;
    public long seekTimeMs = -1;
    public String host = "";
    public String ipAddress = "";
    public String contentType = "";
    public String codec = "";
    public long bitrate = -1;
    public boolean completed = false;
    public String errorMessage = "";
    public String errorCode = "";
    public long totalTimeMs = 0;
    public long bytesReceived = -1;
    public String resolution = "";
    public int width = -1;
    public int height = -1;
    public String platform = "";
    public int bufferingCount = -1;
    public int droppedFrames = -1;
    public long startTimestamp = -1;
    public boolean timedOut = false;
    public QualityInfo qualityInfo = null;
    public String state = "UNKNOWN";
    public int retryCount = 0;
    public String videoQuality = "HD_720";
    public String events = "";
    public String trafficEvents = "";

    /**
     * Subtracts every recorded delay from the total, so 10000 − 500 − 0 − 300 − 200 = 9000. A
     * field still at -1 adds 1 instead of subtracting.
     */
    public final long getActiveDuration() {
            return this.totalTimeMs - this.initialBufferingTimeMs - this.pauseTimeMs - this.setupTimeMs - this.bufferingTimeMs;
    }
}
