// Stand-in for ExoPlayer 2.8: the default track selector (nothing to pick here).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector implements TrackSelector {
}
