package com.jalnolia.masalci;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * One ExoPlayer shared by every screen, with the PlayerView it is shown in. A stream starts
 * playing only when PlayerActivity.AUTO_PLAY_ON is set, and the listener hears when it ends.
 */
public class PlayerManager {

    private static PlayerManager sharedInstance;

    private final SimpleExoPlayer player;
    private final PlayerView playerView;
    private CallBacks.playerCallBack playerListener;
    // Set when pausePlayer stopped a playing stream, so that resumePlayer only restarts that.
    private boolean resumeOnReturn;

    private PlayerManager(Context context) {
        player = new SimpleExoPlayer.Builder(context).build();
        playerView = new PlayerView(context);
        playerView.setPlayer(player);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Only the end of playback is forwarded. With no listener set, the end goes
                // unheard.
                if (state == Player.STATE_ENDED && playerListener != null) {
                    playerListener.onPlayingEnd();
                }
            }
        });
    }

    /**
     * Only the first call creates the instance, and it keeps the application context so no
     * activity is held. Later calls ignore their context.
     */
    public static PlayerManager getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new PlayerManager(context.getApplicationContext());
        }
        return sharedInstance;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public void playStream(String url) {
        // A new stream drops any pending resume left by an earlier pause, so coming back does not
        // start it.
        resumeOnReturn = false;
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        // With autoplay off, the stream is prepared but waits for a play request.
        player.setPlayWhenReady(PlayerActivity.AUTO_PLAY_ON);
    }

    public void pausePlayer() {
        // This acts only on a stream that is playing. A stream the user paused stays paused when
        // resumePlayer runs.
        if (player.getPlayWhenReady()) {
            resumeOnReturn = true;
            player.setPlayWhenReady(false);
        }
    }

    public void resumePlayer() {
        if (resumeOnReturn) {
            resumeOnReturn = false;
            player.setPlayWhenReady(true);
        }
    }

    public void setPlayerListener(CallBacks.playerCallBack listener) {
        playerListener = listener;
    }
}
