package com.talnenia.connect.views.content

import android.app.Activity

/** Asks for a section sort order (the same filters as SortDialog). */
class VideosSortDialog(val listener: VideoSortListener, val selected: Int) {
    fun showDialog(activity: Activity) = showSortDialog(activity, selected) { listener.onSort(it) }
}
