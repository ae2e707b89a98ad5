/*
 * Mutable holder of video playback quality figures, with a toString that lists every field in
 * declaration order.
 */
package com.raltatia;

public final class QualityInfo {
    public double initialBufferTime;
    public double stallingRatio;
    public double videoPlayDuration;
    public double videoBitrate;
    public int videoResolution;
    public int videoCode;
    public int videoCodeProfile;

    public @Override String toString() {
        // The text starts with VideoFullInfo rather than the class name, so logs show that prefix.
        return StringUtils2.newBuilder("VideoFullInfo{initialBufferTime=")
                .append(initialBufferTime).append(", stallingRatio=").append(stallingRatio)
                .append(", videoPlayDuration=").append(videoPlayDuration)
                .append(", videoBitrate=").append(videoBitrate).append(", videoResolution=")
                .append(videoResolution).append(", videoCode=").append(videoCode)
                .append(", videoCodeProfile=").append(videoCodeProfile).append('}').toString();
    }
}
