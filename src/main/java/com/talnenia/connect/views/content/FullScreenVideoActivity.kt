/*
 * Plays a lecture video full screen with ExoPlayer and blocks screenshots while it is shown. With
 * a quality map in the intent it plays the chosen stream from the passed position. Otherwise it
 * decrypts "videoId" and resolves streams through YouTubeExtractor before playing. Back returns
 * the current position as the result, and the player is released on destroy.
 */
package com.talnenia.connect.views.content

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import at.huber.youtubeExtractor.VideoMeta
import at.huber.youtubeExtractor.YouTubeExtractor
import at.huber.youtubeExtractor.YtFile

import com.connect.talnenia.R
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.talnenia.connect.utils.CryptLib

/**
 * Plays the "video_quality" stream of "resolutionMap" from "playback seek"; back hands the position back. Given only
 * "videoId" (the still-encrypted lecture URL), opens it as VideoDetailsActivity does and plays 720p (else the highest).
 */
class FullScreenVideoActivity : AppCompatActivity() {
    /**
     * Set in onCreate before any other use, so onBackPressed and onDestroy can rely on it.
     */
    lateinit var player: SimpleExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the video out of screenshots and screen recordings.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_full_screen_video)
        player = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector())
        findViewById<SimpleExoPlayerView>(R.id.fullScreenPlayer).player = player
        @Suppress("UNCHECKED_CAST")
        val map = intent.getSerializableExtra("resolutionMap") as? HashMap<String, String>
        if (map != null) {
            // If the map lacks the requested quality, play gets null and prepares an empty URI.
            play(map[intent.getStringExtra("video_quality")], intent.getLongExtra("playback seek", 0))
        } else if (!intent.getStringExtra("videoId").isNullOrEmpty()) {
            object : YouTubeExtractor(this) {
                override fun onExtractionComplete(ytFiles: SparseArray<YtFile>?, vMeta: VideoMeta?) {
                    val streams = streamsByLabel(ytFiles)
                    // If extraction yields no streams, nothing is played and the screen stays
                    // blank.
                    if (streams.isNotEmpty()) play(streams[defaultLabel(streams.keys)], 0)
                }
            }.extract(CryptLib().decryptCipherTextWithRandomIV(intent.getStringExtra("videoId")!!, "videoLibrary"), true, true)
        }
    }

    private fun play(url: String?, position: Long) {
        // Each call replaces the current media source, so the player can be reused for a new
        // stream.
        player.prepare(ExtractorMediaSource(Uri.parse(url.orEmpty()),
            DefaultDataSourceFactory(this, Util.getUserAgent(this, "connect")), DefaultExtractorsFactory(), null, null))
        // The seek is set before playback starts, so the video resumes at the passed position; for
        // example, 0 starts from the beginning.
        player.seekTo(position)
        player.playWhenReady = true
    }

    override fun onBackPressed() {
        // The caller reads "playback seek" to continue at this point; super is not called, so
        // finish ends the screen.
        setResult(RESULT_OK, Intent().putExtra("playback seek", player.currentPosition))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the decoder and network resources the player holds.
        player.release()
    }
}
