package com.talnenia.connect.views.content

import android.net.Uri

/** Plays the stream of the picked quality from the current position. */
class QualityChapterListener(val activity: VideoDetailsActivity) {
    fun onQualitySelected(label: String) {
        val url = activity.resolutionMap[label] ?: return
        activity.playSingleVideo(Uri.parse(url), label, activity.player.currentPosition)
    }
}
