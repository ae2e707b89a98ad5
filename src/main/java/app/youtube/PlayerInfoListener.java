/*
 * One callback that passes a YouTubePlayer to the implementer.
 */
package app.youtube;

import com.obrazo.sdk.youtube.player.YouTubePlayer;

public interface PlayerInfoListener {

    void onInfo(YouTubePlayer infoObj);
}
