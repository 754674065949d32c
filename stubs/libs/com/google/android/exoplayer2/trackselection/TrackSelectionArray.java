// Stand-in for ExoPlayer 2.8: the selected tracks (carries nothing here).
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
