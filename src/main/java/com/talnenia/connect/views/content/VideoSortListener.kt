package com.talnenia.connect.views.content

/** Called by VideosSortDialog with the picked sectionFilter. */
class VideoSortListener(val activity: VideoDetailsActivity) {
    fun onSort(filter: Int) {
        activity.filterValue = filter
        activity.fetchVideoDetails(activity.cid, filter)
    }
}
