/*
 * Stand-in for a YouTube player view, which nothing in this project makes: it keeps the video,
 * position and state it is given and reports them to its listener as a player would (it reports
 * the HTML_5_PLAYER kind when it is made). Used by the README example for PlaybackStateTracker.
 */
package com.obrazo.sdk.youtube.player;

import app.youtube.PlayerEventListener;

public class StandInPlayer implements YouTubePlayer {

    private final PlayerEventListener listener;
    public String videoId;
    public float position;
    public PlayerState state = PlayerState.UNSTARTED;

    public StandInPlayer(PlayerEventListener listener) {
        this.listener = listener;
        listener.onPlaybackQualityChange(PlaybackQuality.HTML_5_PLAYER);
        listener.onReady();
    }

    @Override
    public void loadVideo(String videoId, float startSeconds) {
        show(videoId, startSeconds, PlayerState.PLAYING);
    }

    @Override
    public void cueVideo(String videoId, float startSeconds) {
        show(videoId, startSeconds, PlayerState.VIDEO_CUED);
    }

    public void seekTo(float seconds) {
        position = seconds;
        listener.onTimeSeek(seconds);
    }

    public void pause() {
        state = PlayerState.PAUSED;
        listener.onStateChange(state);
    }

    private void show(String videoId, float startSeconds, PlayerState state) {
        this.videoId = videoId;
        listener.onVideoIdChanged(videoId);
        seekTo(startSeconds);
        this.state = state;
        listener.onStateChange(state);
    }
}
