// Stand-in for android-youtube-player (v8 era): a view that makes a YouTubePlayer and reports it ready on the main looper.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

public class YouTubePlayerView extends FrameLayout {
    private final PlayerUIController playerUIController = new PlayerUIController();
    private YouTubePlayer youTubePlayer;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    /** Hands a new player to the listener, then fires onReady() when the main thread next idles. */
    public void initialize(YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        final YouTubePlayer player = new YouTubePlayer();
        youTubePlayer = player;
        listener.onInitSuccess(player);
        new Handler(Looper.getMainLooper()).post(player::ready);
    }

    public YouTubePlayer getYouTubePlayer() {
        return youTubePlayer;
    }
}
