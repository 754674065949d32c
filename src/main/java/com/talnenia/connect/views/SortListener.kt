package com.talnenia.connect.views

/** Called by SortDialog with the picked folderFilter (1 name A-Z, 2 name Z-A, 3 newest, 4 oldest). */
class SortListener(val activity: MyContentFilesActivity) {
    fun onSort(filter: Int) {
        activity.filterValue = filter
        activity.callFolderWiseContentApi(activity.folder, filter)
    }
}
