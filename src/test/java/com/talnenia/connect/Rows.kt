package com.talnenia.connect

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog

/** Bound rows of [rv]. */
@Suppress("UNCHECKED_CAST")
fun rows(rv: RecyclerView) = (rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
    .let { a -> (0 until a.itemCount).map { a.createViewHolder(rv, 0).also { h -> a.bindViewHolder(h, it) }.itemView } }

/** Picks item [i] of the latest list dialog. */
fun pick(i: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, i, 0)
