/*
 * Tests EventsActivity's month calendar against the events the backend holds for an organisation.
 * open() signs in, builds the screen, waits for the grid adapter and steps back to December 2026
 * before each test. HwAdapter.day_string holds the dates of the grid cells in order, so tap()
 * turns a date into a cell position and the tests read cell backgrounds to find marked days.
 */
package com.talnenia.connect.views.events

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.connect.talnenia.R
import com.talnenia.connect.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

class EventsActivityTest : AppTest() {
    private lateinit var a: EventsActivity
    private val grid get() = a.findViewById<GridView>(R.id.gv_calendar)
    private fun month() = a.findViewById<TextView>(R.id.tv_month).text.toString()

    private fun go(id: Int) = a.findViewById<View>(id).performClick().let { month() }

    private fun open(org: String = "org_main") {
        signIn(org = org)
        a = Robolectric.buildActivity(EventsActivity::class.java).setup().get()
        waitFor { grid.adapter != null }
        // This loop only moves backward, so the screen must start at or after December 2026 to
        // stop.
        while (month() != "December 2026") go(R.id.ib_prev)
    }

    /**
     * indexOf returns -1 for a date that is not in the grid.
     */
    private fun tap(date: String) = grid.performItemClick(null, HwAdapter.day_string.indexOf(date), 0)

    @Test
    fun threeDayEventMarksThreeCells() {
        open()
        val marked = HwAdapter.day_string.filterIndexed { i, _ ->
            (grid.adapter.getView(i, null, grid).background as? ColorDrawable)?.color ?: 0 != 0
        }
        // The three-day event marks 10 to 12 December, and another event marks the 20th.
        assertEquals(listOf("2026-12-10", "2026-12-11", "2026-12-12", "2026-12-20"), marked)
    }

    @Test
    fun dayTapAndMonthMoves() {
        open()
        tap("2026-12-11")
        assertEquals("Science fair\nThree days of student projects.\nType: event",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        tap("2026-12-01")
        assertEquals("No event on this date", getTextOfLatestToast())
        assertEquals("January 2027", go(R.id.Ib_next))
        // The January 2027 grid begins with the last days of December.
        assertEquals("2026-12-27", HwAdapter.day_string[0])
        assertEquals("December 2026", go(R.id.ib_prev))
        a.cal_month.set(2027, 0, 31)
        // From 31 January, next lands in February, not March.
        assertEquals("February 2027", go(R.id.Ib_next))
        a.cal_month.set(2027, 2, 31)
        // From 31 March, prev also lands in February.
        assertEquals("February 2027", go(R.id.ib_prev))
        a.cal_month.set(2018, 5, 1)
        go(R.id.Ib_next)
        // From June 2018 next does not move (month index 5) and shows a toast instead.
        assertEquals(5, a.cal_month.get(java.util.Calendar.MONTH))
        assertEquals("Event Detail is available for current session only.", getTextOfLatestToast())
    }

    @Test
    fun noEventsShowsEmptyMonthAndSnack() {
        open("org_south")
        // Even with no events, the grid shows at least 28 cells.
        assertEquals(true, grid.count >= 28)
        waitFor { a.findViewById<TextView>(R.id.snackbar_text)?.text == "No events found" }
    }
}
