// Stand-in for ExoPlayer 2.8: the track groups of prepared media (carries nothing here).
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
