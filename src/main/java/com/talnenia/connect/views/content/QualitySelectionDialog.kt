package com.talnenia.connect.views.content

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Lists the host's stream qualities (lowest first) with [selected] checked; a pick goes to the listener. */
class QualitySelectionDialog() : DialogFragment() {
    private var selected = ""
    private var listener: QualityChapterListener? = null

    // The labels are read from the hosting activity, which is the one passed here.
    constructor(activity: VideoDetailsActivity, selected: String, listener: QualityChapterListener) : this() {
        this.selected = selected
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val host = requireActivity() as VideoDetailsActivity
        val labels = sortedByHeight(host.resolutionMap.keys).toTypedArray<CharSequence>()
        return AlertDialog.Builder(host).setTitle("Select video quality")
            .setSingleChoiceItems(labels, labels.indexOf(selected)) { _, which ->
                // Recreated by the system, the dialog has no listener and makes one for its host.
                (listener ?: QualityChapterListener(host)).onQualitySelected(labels[which].toString())
                dismiss()
            }.create()
    }
}

/** "360p", "720p", ... in rising height. */
internal fun sortedByHeight(labels: Collection<String>) = labels.sortedBy { it.removeSuffix("p").toIntOrNull() ?: 0 }
