// Stand-in for ExoPlayer 2.8: the default extractors (nothing is decoded here).
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
