package com.obrazo.sdk.youtube.player;

/**
 * A video player that can load (and play) or cue a video at a position in seconds.
 */
public interface YouTubePlayer {

    void loadVideo(String videoId, float startSeconds);

    void cueVideo(String videoId, float startSeconds);
}
