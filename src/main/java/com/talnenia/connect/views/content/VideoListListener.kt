package com.talnenia.connect.views.content

import android.widget.TextView

import com.connect.talnenia.R
import com.talnenia.connect.model.liveclasses.RespVideoDetails

/** A tap on lecture [lecture] of section [section]: the visit is logged and the lecture played, its description shown. */
class VideoListListener(val activity: VideoDetailsActivity, val list: List<RespVideoDetails>) {
    fun onLectureClick(section: Int, lecture: Int) {
        val item = list[section].lectures!![lecture] ?: return
        if (item._id != null && item.videoUrl != null) activity.logEvent(item._id!!, item.videoUrl!!)
        activity.findViewById<TextView>(R.id.tvDesc).text = item.description ?: ""
    }
}
