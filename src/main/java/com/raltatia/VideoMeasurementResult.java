/*
 * Holds one video playback measurement as public mutable fields and renders it as a multi-line
 * report. Most numeric fields start at -1 or -1.0 and most strings start empty, so they stay at
 * those values until set. testDuration and timeoutReason start at 0, and platform starts at
 * 'UNKNOWN'. toString chains ReportFormatter.appendField for quoted string fields and plain
 * StringBuilder appends for the other values.
 */
package com.raltatia;

public final class VideoMeasurementResult {
    /**
     * The three event strings start empty rather than null; trafficEvents must be non-null because
     * toString calls its length().
     */
    public String bufferingUpdatesEvents = "";
    public double initialBufferTime = -1.0d;
    public long initialisationTime = -1;
    public boolean isNetworkChanged = false;
    public long testDuration = 0;
    public boolean isQualityChanged = false;
    public String mime = "";
    /**
     * networkInterface and requestedQuality have no default and stay null until set.
     */
    public String networkInterface;
    public String host = "";
    /**
     * toString appends this through StringBuilder, which writes 'null' when it is unset.
     */
    public String requestedQuality;
    public long requestedVideoLengthMillis = -1;
    public String resource = "";
    public String ip = "";
    public long duration = -1;
    public double stallingRatio = -1.0d;
    public long bitrate = -1;
    public String platform = "UNKNOWN";
    public String events = "";
    public String trafficEvents = "";
    public String codec = "";
    public int videoHeight = -1;
    public int videoWidth = -1;
    public int timeoutReason = 0;
    public int profile = -1;
    public double videoPlayDuration = -1.0d;
    public int videoResolution = -1;
    public int videoCode = -1;
    public int videoCodeProfile = -1;
    public int level = -1;
    public long timeToFirstFrame = -1;
    public long bufferingTime = -1;
    public long bufferingCounter = -1;
    public long seekingTime = -1;
    public long seekingCounter = -1;
    public long playingTime = -1;
    public boolean isPlaybackCompleted = false;
    public boolean isLive = false;
    public long bytesDownloaded = -1;
    public int frameRate = -1;
    public int droppedFrames = -1;
    public double startupDelaySeconds = -1.0d;
    public double averageStallSeconds = -1.0d;
    public int stallCount = -1;
    public int resolutionChangeCount = -1;
    public int qualitySwitchCount = -1;
    public int errorCount = -1;
    public long totalBytes = -1;

    @Override
    public String toString() {
        // Labels use an 'm' prefix and print networkInterface as mInterface. trafficEvents is cut
        // to its first 100 characters, so a 250-character string prints its first 100. Some fields
        // are not printed: playingTime, isPlaybackCompleted, isLive, bytesDownloaded, frameRate,
        // droppedFrames, startupDelaySeconds, averageStallSeconds, stallCount,
        // resolutionChangeCount, qualitySwitchCount, errorCount and totalBytes.
        return ReportFormatter.appendField(ReportFormatter.appendField(ReportFormatter.appendField(ReportFormatter.appendField(ReportFormatter.appendField(ReportFormatter.appendField(ReportFormatter.appendField(ReportFormatter.appendField(ReportFormatter.appendField(ReportFormatter.appendField(StringUtils2.newBuilder("\nVideoMeasurementResult{\n  mInitialisationTime = ").append(this.initialisationTime).append("\n  mTimeToFirstFrame = ").append(this.timeToFirstFrame).append("\n  mBufferingTime = ").append(this.bufferingTime).append("\n  mBufferingCounter = ").append(this.bufferingCounter).append("\n  mSeekingTime = ").append(this.seekingTime).append("\n  mSeekingCounter = ").append(this.seekingCounter).append("\n  mEvents = '"), this.events, '\'', "\n  mTrafficEvents = '"), this.trafficEvents.length() > 100 ? this.trafficEvents.substring(0, 100) : this.trafficEvents, '\'', "\n  mBufferingUpdatesEvents = '"), this.bufferingUpdatesEvents, '\'', "\n  mPlatform = '"), this.platform, '\'', "\n  mInterface = '"), this.networkInterface, '\'', "\n  mResource = '"), this.resource, '\'', "\n  mDuration = ").append(this.duration).append("\n  mIsNetworkChanged = ").append(this.isNetworkChanged).append("\n  mIp = '"), this.ip, '\'', "\n  mHost = '"), this.host, '\'', "\n  mTestDuration = '").append(this.testDuration).append('\'').append("\n  mBitrate = '").append(this.bitrate).append('\'').append("\n  mMime = '"), this.mime, '\'', "\n  mVideoHeight = '").append(this.videoHeight).append('\'').append("\n  mVideoWidth = '").append(this.videoWidth).append('\'').append("\n  mCodec = '"), this.codec, '\'', "\n  mProfile = '").append(this.profile).append('\'').append("\n  mLevel = '").append(this.level).append('\'').append("\n  mInitialBufferTime = '").append(this.initialBufferTime).append('\'').append("\n  mStallingRatio = '").append(this.stallingRatio).append('\'').append("\n  mVideoPlayDuration = '").append(this.videoPlayDuration).append('\'').append("\n  mVideoResolution = '").append(this.videoResolution).append('\'').append("\n  mVideoCode = '").append(this.videoCode).append('\'').append("\n  mVideoCodeProfile = '").append(this.videoCodeProfile).append('\'').append("\n  mTimeoutReason = '").append(this.timeoutReason).append('\'').append("\n  mRequestedVideoLengthMillis = '").append(this.requestedVideoLengthMillis).append('\'').append("\n  mIsQualityChanged = '").append(this.isQualityChanged).append('\'').append("\n  mRequestedQuality = '").append(this.requestedQuality).append('\'').append('}').toString();
    }
}
