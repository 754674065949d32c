// Stand-in for ExoPlayer 2.8: media a player can prepare.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
