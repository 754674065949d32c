/*
 * Binds a fixed list of live classes to RecyclerView rows showing title, start time and
 * description, and reports row taps through LiveClassClickListener. The list is set at
 * construction and the adapter never changes it.
 */
package com.talnenia.connect.views.liveclass.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.dashboard.LiveClasses

/** Rows of scheduled live classes; a tap hands the class to the listener. */
class ScheduledClassAdapter(
    private val context: Context,
    private val list: List<LiveClasses>,
    private val listener: LiveClassClickListener
) : RecyclerView.Adapter<ScheduledClassAdapter.Holder>() {

    /**
     * Callback supplied by the owner of the list; the adapter only passes the tapped class along.
     */
    interface LiveClassClickListener {
        fun onLiveClassClick(liveClass: LiveClasses)
    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * tree again.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvLiveClassTitle)
        val time: TextView = view.findViewById(R.id.tvLiveClassTime)
        val description: TextView = view.findViewById(R.id.tvLiveClassDescription)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_scheduled_class, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val liveClass = list[position]
        holder.title.text = liveClass.title
        // start_time is shown exactly as received, with no formatting.
        holder.time.text = liveClass.start_time
        holder.description.text = liveClass.description
        // The click listener is set on every bind, so a recycled row reports the class it shows
        // now, not the one it showed before.
        holder.itemView.setOnClickListener { listener.onLiveClassClick(liveClass) }
    }
}
