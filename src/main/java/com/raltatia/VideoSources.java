/*
 * Holds a shared instance and four fixed RankedEntry values. There is an SD entry for each of two
 * sources, and an HD entry derived from each SD one through RankedEntry.copyWithRank.
 */
package com.raltatia;

public final class VideoSources {
    public final static VideoSources instance = new VideoSources();
    public final static RankedEntry v1_sd = new RankedEntry(25, "SD", "99QCFOcv9uQ", "ExoPlayer-youtube");
    public final static RankedEntry v1_hd=  RankedEntry.copyWithRank(v1_sd, 0, "HD",  null, 13);
    public final static RankedEntry v2_sd = new RankedEntry(25, "SD", "https://videotest.acme.example/video/360_clipped.mp4", "ExoPlayer-acme");
    public final static RankedEntry v2_hd = RankedEntry.copyWithRank(v2_sd, 0, "HD", "https://videotest.acme.example/video/720_clipped.mp4", 9);
}
