/*
 * Records the video id, last seek position, playing flag and an HTML_5_PLAYER quality report from
 * listener callbacks, so resumeOn can put that video back on a player.
 */
package app.layout;

import com.obrazo.sdk.youtube.player.PlaybackQuality;
import com.obrazo.sdk.youtube.player.PlayerState;
import com.obrazo.sdk.youtube.player.YouTubePlayer;

import app.youtube.PlayerListenerAdapter;

public class PlaybackStateTracker extends PlayerListenerAdapter {

    private PlaybackQuality playerType;
    private String videoId;
    private float position;
    private boolean playing;

    public PlaybackStateTracker() {
        playing = false;
        playerType = null;
    }

    @Override
    public void onPlaybackQualityChange(PlaybackQuality quality) {
        // Other qualities are ignored and do not clear an earlier HTML_5_PLAYER mark.
        if (quality == PlaybackQuality.HTML_5_PLAYER) {
            playerType = quality;
        }
    }

    @Override
    public void onStateChange(PlayerState state) {
        // States other than ENDED, PAUSED and PLAYING leave the playing flag as it was.
        switch (state) {
            case ENDED:
            case PAUSED:
                playing = false;
                break;
            case PLAYING:
                playing = true;
                break;
        }
    }

    public void resumeOn(YouTubePlayer player) {
        // Loads when it was playing and cues when paused or ended, both at the saved position;
        // nothing happens unless HTML_5_PLAYER was reported. Resetting the mark makes a second
        // call a no-op until the next report.
        if (playing && playerType == PlaybackQuality.HTML_5_PLAYER)
            player.loadVideo(videoId, position);
        else if (!playing && playerType == PlaybackQuality.HTML_5_PLAYER)
            player.cueVideo(videoId, position);
        playerType = null;
    }

    @Override
    public void onVideoIdChanged(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void onTimeSeek(float position) {
        this.position = position;
    }
}
