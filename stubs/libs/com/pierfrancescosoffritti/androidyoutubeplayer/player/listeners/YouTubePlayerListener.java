// Stand-in for android-youtube-player (v8 era): events of a YouTubePlayer.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public interface YouTubePlayerListener {
    void onReady();
}
