// Stand-in for ExoPlayer 2.8: makes the extractors that read a media container.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
