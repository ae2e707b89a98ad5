/*
 * Ten player callbacks; PlayerListenerAdapter stubs each one, and PlaybackStateTracker overrides
 * the video-id, quality, state and seek ones to capture what resumeOn later replays onto a
 * YouTubePlayer.
 */
package app.youtube;

import com.obrazo.sdk.youtube.player.PlaybackQuality;
import com.obrazo.sdk.youtube.player.PlayerApi;
import com.obrazo.sdk.youtube.player.PlayerError;
import com.obrazo.sdk.youtube.player.PlayerState;

/**
 * Receives events from the YouTube player.
 */
public interface PlayerEventListener {

    void onVideoIdChanged(String videoId);

    void onApiChange(PlayerApi playerApi);

    void onPlaybackQualityChange(PlaybackQuality quality);

    void onError(PlayerError error);

    void onStateChange(PlayerState state);

    void onVolumeChanged(float volume);

    void onBufferedProgress(float progress);
    void onReady();
    void onTimeSeek(float secs);
    void onEnded();
}
