/*
 * Builds and draws a month calendar for the events screen. refreshDays computes the date of every
 * cell into the shared day_string list and records the month being shown. getView then formats
 * each cell from that list, dimming days outside the month and highlighting any day that has an
 * event, and getPositionList lists one day's events. The cell dates are computed ahead of drawing,
 * so refreshDays must run again after cal moves and before the grid is redrawn.
 */
package com.talnenia.connect.views.events

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import android.widget.Toast
import com.connect.talnenia.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Month grid of the calendar: whole weeks from Sunday, with the days of the months around it
 * greyed. Reads the month from cal, the instance EventsActivity moves.
 */
class HwAdapter(
    private val activity: Activity,
    private val cal: GregorianCalendar,
    private val events: ArrayList<HomeCollection>
) : BaseAdapter() {

    /**
     * Locale.US keeps the digits ASCII, which getView relies on when it slices day and month out
     * by character position.
     */
    private val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    /**
     * Zero-based Calendar.MONTH of the month on show; it stays -1 until refreshDays runs.
     */
    private var month = -1

    init {
        refreshDays()
    }

    /** Rebuilds day_string for the month cal is on now. */
    fun refreshDays() {
        val day = cal.clone() as GregorianCalendar
        day.set(Calendar.DAY_OF_MONTH, 1)
        month = day.get(Calendar.MONTH)
        // Cells before day 1: a month starting on Sunday gives 0, one starting on Saturday gives
        // 6.
        val leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
        // Rounds up to whole weeks, e.g. a 31-day month starting on Friday has 5 leading cells, so
        // (5 + 31 + 6) / 7 * 7 = 42, six rows.
        val cells = (leading + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7 * 7
        // Steps back to the Sunday that opens the first row, which may fall in the previous month.
        day.add(Calendar.DATE, -leading)
        // A new list is assigned, and because day_string lives in the companion, every reader of
        // it sees this adapter's latest month.
        day_string = ArrayList()
        repeat(cells) {
            day_string.add(df.format(day.time))
            day.add(Calendar.DATE, 1)
        }
    }

    override fun getCount() = day_string.size

    override fun getItem(position: Int): Any = day_string[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val tv = (convertView ?: activity.layoutInflater.inflate(R.layout.cal_item, parent, false)) as TextView
        val date = day_string[position]
        // Characters from index 8 hold the day; toInt drops the leading zero, so "05" shows as 5.
        tv.text = date.substring(8).toInt().toString()
        // Characters 5 and 6 hold the one-based month; subtracting one matches Calendar's
        // zero-based month.
        val inMonth = date.substring(5, 7).toInt() - 1 == month
        tv.setTextColor(if (inMonth) Color.parseColor("#212121") else Color.parseColor("#BDBDBD"))
        // Every cell scans the whole event list, so drawing cost grows with the number of events.
        tv.setBackgroundColor(if (events.any { it.date == date }) Color.parseColor("#FFCC80") else Color.TRANSPARENT)
        return tv
    }

    /** Shows the events of date ("yyyy-MM-dd") in a dialog, or says there are none. */
    fun getPositionList(date: String, activity: Activity) {
        // Dates match as exact strings, so event dates must use the same yyyy-MM-dd form as the
        // cells.
        val dayEvents = events.filter { it.date == date }
        if (dayEvents.isEmpty()) {
            Toast.makeText(activity, "No event on this date", Toast.LENGTH_SHORT).show()
            return
        }
        // Each event becomes its non-null lines joined by newlines, with events separated by a
        // blank line; a blank join URL is left out.
        val message = dayEvents.joinToString("\n\n") { e ->
            listOfNotNull(e.title, e.description, e.type?.let { "Type: $it" },
                e.joinUrl?.takeIf { it.isNotBlank() }?.let { "Join: $it" }).joinToString("\n")
        }
        AlertDialog.Builder(activity)
            .setTitle(date)
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }

    companion object {
        /** The date of each grid cell, "yyyy-MM-dd". */
        var day_string: ArrayList<String> = ArrayList()
    }
}
