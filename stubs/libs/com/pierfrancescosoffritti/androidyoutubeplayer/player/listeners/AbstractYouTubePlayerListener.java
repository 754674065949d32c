// Stand-in for android-youtube-player (v8 era): a YouTubePlayerListener whose events do nothing unless overridden.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    @Override
    public void onReady() {
    }
}
