package com.talnenia.connect.views.content

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

/** Plays the "video_quality" stream of "resolutionMap" (else "videoId") from "playback seek"; back hands the position back. */
class FullScreenVideoActivity : AppCompatActivity() {
    lateinit var player: SimpleExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_full_screen_video)
        @Suppress("UNCHECKED_CAST")
        val map = intent.getSerializableExtra("resolutionMap") as? HashMap<String, String>
        val url = map?.get(intent.getStringExtra("video_quality")) ?: intent.getStringExtra("videoId")

        player = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector())
        player.prepare(ExtractorMediaSource(Uri.parse(url.orEmpty()),
            DefaultDataSourceFactory(this, Util.getUserAgent(this, "connect")), DefaultExtractorsFactory(), null, null))
        player.seekTo(intent.getLongExtra("playback seek", 0))
        player.playWhenReady = true
        findViewById<SimpleExoPlayerView>(R.id.fullScreenPlayer).player = player
    }

    override fun onBackPressed() {
        setResult(RESULT_OK, Intent().putExtra("playback seek", player.currentPosition))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }
}
