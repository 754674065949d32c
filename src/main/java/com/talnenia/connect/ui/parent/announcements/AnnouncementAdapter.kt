/*
 * Shows HomeCollection items as item_announcement rows, one per item, reading the given list on
 * each bind.
 */
package com.talnenia.connect.ui.parent.announcements

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.views.events.HomeCollection

/** Rows of announcements: title and description. */
class AnnouncementAdapter(private val list: List<HomeCollection>) :
    RecyclerView.Adapter<AnnouncementAdapter.Holder>() {

    /**
     * Views are found once per holder and reused as rows are recycled.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvAnnouncementTitle)
        val description: TextView = view.findViewById(R.id.tvAnnouncementDescription)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_announcement, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null title or description shows as empty text, so a recycled row never keeps the
        // previous item's text.
        holder.title.text = list[position].title ?: ""
        holder.description.text = list[position].description ?: ""
    }
}
