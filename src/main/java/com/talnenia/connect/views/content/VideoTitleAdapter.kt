/*
 * Lists a course's sections and their lectures as one flat list. Each section adds a bold header
 * row followed by a normal row per lecture; only lecture rows respond to taps.
 */
package com.talnenia.connect.views.content

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.model.liveclasses.RespVideoDetails

/** Each section's name as a header row, followed by a row per lecture; a lecture tap goes to the listener. */
class VideoTitleAdapter(
    val context: Context,
    val list: List<RespVideoDetails>,
    val listener: VideoListListener
) : RecyclerView.Adapter<VideoTitleAdapter.ViewHolder>() {

    // (section index, lecture index or -1 for the section header)
    private val rows = list.indices.flatMap { s ->
        listOf(s to -1) + (list[s].lectures ?: listOf()).indices.map { s to it }
    }

    /**
     * Holds the single title view used by both header and lecture rows.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvVideoTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_title, parent, false))

    /**
     * Rows are built once from the list, so sections with 2 and 0 lectures give 4 rows: (0,-1),
     * (0,0), (0,1) and (1,-1).
     */
    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (section, lecture) = rows[position]
        // A lecture index of -1 marks a section header.
        if (lecture < 0) {
            holder.title.text = list[section].name ?: ""
            holder.title.setTypeface(null, Typeface.BOLD)
            // Holders are recycled between both kinds of row, so the typeface and click listener
            // are reset on every bind.
            holder.itemView.setOnClickListener(null)
        } else {
            holder.title.text = list[section].lectures!![lecture]?.name ?: ""
            holder.title.setTypeface(null, Typeface.NORMAL)
            // The tap passes the section and lecture indices, not the adapter position.
            holder.itemView.setOnClickListener { listener.onLectureClick(section, lecture) }
        }
    }
}
