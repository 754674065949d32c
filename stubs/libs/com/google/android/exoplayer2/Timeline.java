// Stand-in for ExoPlayer 2.8: the timeline of what is prepared (carries nothing here).
package com.google.android.exoplayer2;

public class Timeline {
}
