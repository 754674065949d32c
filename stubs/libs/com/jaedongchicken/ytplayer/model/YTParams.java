// Stand-in for jaedongchicken's YouTube player: the player's settings.
package com.jaedongchicken.ytplayer.model;

public class YTParams {
    private int autohide;

    /** 1 hides the controls while playing, 0 keeps them. */
    public void setAutohide(int autohide) {
        this.autohide = autohide;
    }

    public int getAutohide() {
        return autohide;
    }
}
