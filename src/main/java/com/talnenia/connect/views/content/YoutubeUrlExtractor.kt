package com.talnenia.connect.views.content

import android.net.Uri
import android.util.SparseArray
import android.view.View

import at.huber.youtubeExtractor.YouTubeExtractor
import at.huber.youtubeExtractor.YtFile
import com.connect.talnenia.R

/**
 * Fills the activity's resolutionMap ("720p" -> stream url) from the extracted streams and plays 720p (or the highest)
 * in the ExoPlayer view; with no streams the ExoPlayer pauses and the video goes to the YouTube player view instead.
 */
abstract class YoutubeUrlExtractor(val activity: VideoDetailsActivity, val youtubeUrl: String?) :
    YouTubeExtractor(activity) {

    override fun onPostExecute(ytFiles: SparseArray<YtFile>?) {
        activity.resolutionMap.clear()
        activity.resolutionMap.putAll(streamsByLabel(ytFiles))
        activity.isYtbPlaying = activity.resolutionMap.isEmpty()
        activity.findViewById<View>(R.id.youtubePlayerView).visibility = if (activity.isYtbPlaying) View.VISIBLE else View.GONE
        activity.findViewById<View>(R.id.exoPlayer).visibility = if (activity.isYtbPlaying) View.GONE else View.VISIBLE
        if (activity.isYtbPlaying) {
            activity.player.playWhenReady = false
            val link = Uri.parse(youtubeUrl.orEmpty())
            activity.playOnYTBplayer(link.getQueryParameter("v") ?: link.lastPathSegment ?: "")
        } else {
            val label = defaultLabel(activity.resolutionMap.keys)
            activity.playSingleVideo(Uri.parse(activity.resolutionMap[label]), label, 0)
        }
        super.onPostExecute(ytFiles)
    }
}

/** The extracted streams by label ("720p" -> url). */
internal fun streamsByLabel(ytFiles: SparseArray<YtFile>?) =
    (0 until (ytFiles?.size() ?: 0)).associate { ytFiles!!.valueAt(it).run { "${format.height}p" to url } }

/** 720p, else the highest of [labels]. */
internal fun defaultLabel(labels: Collection<String>) = if ("720p" in labels) "720p" else sortedByHeight(labels).last()
