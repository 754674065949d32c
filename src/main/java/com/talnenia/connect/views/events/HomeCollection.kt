package com.talnenia.connect.views.events

/** One event on one calendar day ("yyyy-MM-dd"). */
class HomeCollection(
    val date: String,
    val type: String?,
    val title: String?,
    val description: String?,
    val joinUrl: String?
) {
    companion object {
        /** Every event day shown in the calendar; EventsActivity fills it. */
        var date_collection_arr: ArrayList<HomeCollection> = arrayListOf()
    }
}
