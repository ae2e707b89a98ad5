package com.raltatia;

import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * PlaybackSample represents a playback event model.
 * Values that were never set hold -32768.
 */
public final class PlaybackSample {
    /**
     *  integer - last sample time
     *  integer - first sample time
     *  integer - start time
     *  integer - stall count
     *  integer - buffer count
     *  floating point - mean sample time in seconds
     *  floating point - minimum sample time in seconds
     *  floating point - maximum sample time in seconds
     *  integer - error count
     *  string - video codec
     *  integer - dropped frame count
     *  floating point - bitrate divided by 1000
     *  integer - frame width
     *  integer - frame height
     *  integer - frame rate
     */
    private static final String PLAYBACK_COMPACT_FORMAT = "[%d,%d,%d,%d,%d,%s,%s,%s,%d,%s,%d,%s,%d,%d,%d]";

    /**
     * Sample times are in milliseconds; toString divides by 1000 to report seconds.
     */
    public final long startTimeMs;
    public final long endTimeMs;
    public long firstSampleTime = -32768;
    public long startTime = -32768;
    public long lastSampleTime = -32768;
    public int stallCount = -32768;
    public int bufferCount = -32768;
    public double meanSampleTime = -32768;
    public double minSampleTime = -32768;
    public double maxSampleTime = -32768;
    public int errorCount = -32768;
    public final String codecs;
    public int droppedFrames = -32768;
    public final int bitrate;
    public final int width;
    public final int height;
    public final int frameRate;
    public int videoCodec = -32768;
    public boolean complete = true;
    /**
     * Raw list; toString casts every element to Long, so only Long values may be added.
     */
    public final ArrayList sampleTimes = new ArrayList();

    public PlaybackSample(final long startT, final long endT, final String codecs, final int bitrate, final int width, final int height, final int frameRate) {
        this.startTimeMs = startT;
        this.endTimeMs = endT;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    /**
     * Not side-effect free: when samples exist it sorts sampleTimes in place and overwrites the
     * mean, minimum and maximum fields.
     */
    @Override
    public String toString() {
        // With no samples, the mean, minimum and maximum keep whatever they held before, -32768
        // unless set.
        if (this.sampleTimes.size() > 0) {
            // After sorting, index 0 is the minimum and the last index is the maximum.
            Collections.sort(this.sampleTimes);
            long sum = 0L;

            for (Long sampleTime : (ArrayList<Long>) this.sampleTimes) {
                sum += sampleTime;
            }

            // Example: samples 1000, 2000 and 3000 give 6000 / 3 / 1000 = 2.0 seconds.
            this.meanSampleTime = (double)sum / (double)this.sampleTimes.size() / 1000.0D;
            this.maxSampleTime = (double)(Long)this.sampleTimes.get(this.sampleTimes.size() - 1) / 1000.0D;
            this.minSampleTime = (double)(Long)this.sampleTimes.get(0) / 1000.0D;
        }

        // Stays "-32768" when no token maps to a video mime type.
        String vCodec = "-32768";
        String[] tokens = Util.splitCodecs(this.codecs);
        int i = 0;

        // The first codec that maps to a video mime type is reported
        for(int t = tokens.length; i < t; ++i) {
            String str = tokens[i];
            String mimeType = MimeTypes.getMediaMimeType(str);
            if (mimeType != null && MimeTypes.isVideo(mimeType)) {
                vCodec = str;
                break;
            }
        }

        // Codecs containing brackets or commas would break the compact format
        if (vCodec != null && vCodec.matches(".*[\\[,\\]].*")) {
            vCodec = "-32768";
        }

        // Locale.ENGLISH keeps %d digits in ASCII. Doubles go through %s as Double.toString, e.g.
        // -32768.0, and bitrate 2500000 becomes 2500.0.
        return String.format(Locale.ENGLISH, PLAYBACK_COMPACT_FORMAT, this.lastSampleTime, this.firstSampleTime, this.startTime, this.stallCount, this.bufferCount, this.meanSampleTime, this.minSampleTime, this.maxSampleTime, this.errorCount, vCodec, this.droppedFrames, (double)this.bitrate * 1.0D / 1000.0D, this.width, this.height, this.frameRate);
    }
}
