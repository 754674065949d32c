package com.talnenia.connect.views.content

import android.net.Uri
import android.util.SparseArray

import at.huber.youtubeExtractor.YouTubeExtractor
import at.huber.youtubeExtractor.YtFile

/**
 * Fills the activity's resolutionMap ("720p" -> stream url) from the extracted streams and plays 720p (or the highest);
 * with no streams the video goes to the YouTube player instead.
 */
abstract class YoutubeUrlExtractor(val activity: VideoDetailsActivity, val youtubeUrl: String?) :
    YouTubeExtractor(activity) {

    override fun onPostExecute(ytFiles: SparseArray<YtFile>?) {
        activity.resolutionMap.clear()
        for (i in 0 until (ytFiles?.size() ?: 0)) {
            val file = ytFiles!!.valueAt(i)
            activity.resolutionMap["${file.format.height}p"] = file.url
        }
        if (activity.resolutionMap.isEmpty()) {
            activity.isYtbPlaying = true
            val link = Uri.parse(youtubeUrl.orEmpty())
            activity.playOnYTBplayer(link.getQueryParameter("v") ?: link.lastPathSegment ?: "")
        } else {
            activity.isYtbPlaying = false
            val label = if ("720p" in activity.resolutionMap) "720p" else sortedByHeight(activity.resolutionMap.keys).last()
            activity.playSingleVideo(Uri.parse(activity.resolutionMap[label]), label, 0)
        }
        super.onPostExecute(ytFiles)
    }
}
