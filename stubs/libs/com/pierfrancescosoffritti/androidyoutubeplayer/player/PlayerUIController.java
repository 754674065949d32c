// Stand-in for android-youtube-player (v8 era): which buttons the player's controls show.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

public class PlayerUIController {
    private boolean youTubeButtonShown = true;
    private boolean fullscreenButtonShown = true;

    public void showYouTubeButton(boolean show) {
        // Just stored, while the library shows or hides the button.
        youTubeButtonShown = show;
    }

    public void showFullscreenButton(boolean show) {
        fullscreenButtonShown = show;
    }

    public boolean isYouTubeButtonShown() {
        return youTubeButtonShown;
    }

    public boolean isFullscreenButtonShown() {
        return fullscreenButtonShown;
    }
}
