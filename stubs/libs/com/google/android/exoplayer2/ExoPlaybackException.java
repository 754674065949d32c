// Stand-in for ExoPlayer 2.8: an error of the player.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
