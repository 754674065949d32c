// Stand-in for ExoPlayer 2.8: picks the tracks a player renders.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelector {
}
