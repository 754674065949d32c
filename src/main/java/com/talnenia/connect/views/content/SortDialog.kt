package com.talnenia.connect.views.content

import android.app.Activity

import androidx.appcompat.app.AlertDialog

import com.talnenia.connect.views.SortListener

/** Asks for a folder sort order; the backend's filters are 1 name A-Z, 2 name Z-A, 3 newest first, 4 oldest first. */
class SortDialog(val listener: SortListener, val selected: Int) {
    fun showDialog(activity: Activity) = showSortDialog(activity, selected) { listener.onSort(it) }
}

/** Single choice of the four filters with [selected] checked; a pick calls [onSort] with its filter and dismisses. */
internal fun showSortDialog(activity: Activity, selected: Int, onSort: (Int) -> Unit) {
    val filters = arrayOf<CharSequence>("Name (A-Z)", "Name (Z-A)", "Newest first", "Oldest first")
    AlertDialog.Builder(activity).setTitle("Sort by")
        .setSingleChoiceItems(filters, selected - 1) { dialog, which ->
            onSort(which + 1)
            dialog.dismiss()
        }.show()
}
