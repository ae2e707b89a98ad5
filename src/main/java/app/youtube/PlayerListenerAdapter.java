/*
 * Gives all ten PlayerEventListener callbacks empty bodies, so each event is ignored unless a
 * subclass overrides it. The class is abstract while declaring no abstract methods, so it can only
 * be instantiated through a subclass such as PlaybackStateTracker, which overrides four of them.
 */
package app.youtube;

import com.obrazo.sdk.youtube.player.PlaybackQuality;
import com.obrazo.sdk.youtube.player.PlayerApi;
import com.obrazo.sdk.youtube.player.PlayerError;
import com.obrazo.sdk.youtube.player.PlayerState;

/**
 * An adapter class for {@link PlayerEventListener} interface. Listeners
 * can extend this adapter to avoid needing to define all the methods.
 */
public abstract class PlayerListenerAdapter implements PlayerEventListener {

    @Override
    public void onApiChange(PlayerApi playerApi) {
    }

    @Override
    public void onError(PlayerError error) {
    }

    @Override
    public void onPlaybackQualityChange(PlaybackQuality quality) {
    }

    @Override
    public void onStateChange(PlayerState state) {
    }

    @Override
    public void onVideoIdChanged(String videoId) {
    }

    @Override
    public void onBufferedProgress(float progress) {

    }

    @Override
    public void onEnded() {

    }

    @Override
    public void onReady() {

    }

    /**
     * PlaybackStateTracker stores this value as the position resumeOn passes to loadVideo or
     * cueVideo.
     */
    @Override
    public void onTimeSeek(float secs) {

    }

    @Override
    public void onVolumeChanged(float volume) {

    }
}
