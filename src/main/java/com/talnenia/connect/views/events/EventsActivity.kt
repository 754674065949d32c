/*
 * Shows a month calendar grid of events fetched through QuizViewModel. When event data arrives,
 * each event that has both a start and an end is expanded into one HomeCollection entry per day it
 * spans. These entries go into the shared HomeCollection.date_collection_arr, which is handed with
 * cal_month to a new HwAdapter for the grid. The previous and next buttons move cal_month one
 * month at a time, and then refreshCalendar asks the adapter to rebuild its days and updates the
 * month heading. The navigation listeners are only attached once the first data has arrived.
 */
package com.talnenia.connect.views.events

import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.announcements.AnnouncementAdapter
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class EventsActivity : AppCompatActivity() {

    private val practiceViewModel: QuizViewModel by inject()

    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()

    private var announcementAdapter: AnnouncementAdapter? = null
    private var hwAdapter: HwAdapter? = null
    private var batchList: MutableList<Batche> = arrayListOf()
    private var filter: Boolean = false
    private var tv_month: TextView? = null
    private var type_id = "0"


    /**
     * The month on display. The observer resets it to the current month on each emission, and
     * setNextMonth and setPreviousMonth change it in place.
     */
    lateinit var cal_month: GregorianCalendar
    lateinit var cal_month_copy: GregorianCalendar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_events)
        val tvHeading = findViewById<TextView>(R.id.tvToolbarHeading)
        tvHeading.text = "Events"
        val btBack = findViewById<LinearLayout>(R.id.btToolbarBack)
        btBack.setOnClickListener {
            super.onBackPressed()
        }


        cal_month = GregorianCalendar.getInstance() as GregorianCalendar
        val cal = utils.getDateFromUtc("2019-04-10T23:34:10.101Z")
        Log.i("utc tym", cal)
        filter = false
        // Four fixed Batche entries, with ids "1" to "4", are appended to batchList on each
        // onCreate.
        var batche = Batche()
        batche.name = "Quiz"
        batche.id = "1"
        batchList.add(batche)
        batche = Batche()
        batche.name = "Announcements"
        batche.id = "2"
        batchList.add(batche)
        batche = Batche()
        batche.name = "Event"
        batche.id = "3"
        batchList.add(batche)
        batche = Batche()
        batche.name = "Leave"
        batche.id = "4"
        batchList.add(batche)
        val gridview = findViewById<GridView>(R.id.gv_calendar)
        val previous = findViewById<ImageButton>(R.id.ib_prev)
        val next = findViewById<ImageButton>(R.id.Ib_next)

        // The fetch is started first and its result observed afterwards; everything that builds
        // the grid runs inside the observer.
        practiceViewModel.getEventsCall()
        practiceViewModel.getEventData().observe(this@EventsActivity) {
            if (it != null) {

        // The shared list is emptied on every emission so that events from an earlier emission are
        // not added twice when the grid is rebuilt.
        HomeCollection.date_collection_arr = arrayListOf()

                if(!it.isNullOrEmpty())
                {
                    for (i in it.indices)
                    {
                        // Events missing either schedule bound are skipped and never reach the
                        // grid.
                        if (it[i].scheduleStart != null && !it[i].scheduleStart.isNullOrBlank() && it[i].scheduleEnd != null && !it[i].scheduleEnd.isNullOrBlank())
                        {
                            // Only the first ten characters of the converted time are kept, the
                            // part that getDates then parses as yyyy-MM-dd.
                            val sTime = utils.getDateFromUtc(it[i].scheduleStart!!).take(10)
                            val eTime = utils.getDateFromUtc(it[i].scheduleEnd!!).take(10)
                            val dateslist = getDates(sTime, eTime)
                            Log.i("eventfailed",i.toString())
                            if(!dateslist.isNullOrEmpty()) {
                                for (j in dateslist.indices) {
                                    Log.i("HomeCollection",j.toString())
                                    // One entry is added per day, so an event from 2019-04-10 to
                                    // 2019-04-12 adds three entries that share its type, title,
                                    // description and joinUrl and differ only in date.
                                    HomeCollection.date_collection_arr.add(
                                            HomeCollection(dateslist[j].take(10),
                                                    it[i].type,
                                                    it[i].title,
                                                    it[i].description,
                                                    it[i].joinUrl
                                            ))
                                }
                            }
                        }
                    }
                    // The calendar restarts at the current month whenever new data arrives,
                    // dropping any month the user had moved to.
                    cal_month = GregorianCalendar.getInstance() as GregorianCalendar
                    cal_month_copy = cal_month.clone() as GregorianCalendar

                    hwAdapter = HwAdapter(this, cal_month,
                            HomeCollection.date_collection_arr)
                    gridview.adapter = hwAdapter


                    // The tapped grid position indexes HwAdapter.day_string, and that string is
                    // passed to the adapter's getPositionList together with this activity.
                    gridview.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                        val date_month_year = HwAdapter.day_string[position]

                        (gridview.adapter as HwAdapter).getPositionList(date_month_year, this@EventsActivity)
                    }

                    tv_month = findViewById<TextView>(R.id.tv_month)
                    tv_month?.text = DateFormat.format("MMMM yyyy", cal_month)

                }

                else
                {
                    // With no events the grid is still built, over the emptied list, so the month
                    // can be browsed, and a snackbar reports that no events were found.
                    cal_month = GregorianCalendar.getInstance() as GregorianCalendar
                    cal_month_copy = cal_month.clone() as GregorianCalendar

                    hwAdapter = HwAdapter(this, cal_month,
                            HomeCollection.date_collection_arr)
                    gridview.adapter = hwAdapter


                    gridview.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                        val date_month_year = HwAdapter.day_string[position]

                        (gridview.adapter as HwAdapter).getPositionList(date_month_year, this@EventsActivity)
                    }

                    tv_month = findViewById<TextView>(R.id.tv_month)
                    tv_month?.text = DateFormat.format("MMMM yyyy", cal_month)

                    val ll_event = findViewById<LinearLayout>(R.id.ll_event)
                    utils.showSnack("No events found",ll_event)

                }


                // These listeners are set again on each emission, replacing earlier ones. Instead
                // of moving, a toast is shown when cal_month matches the fixed month and year
                // checked here.
                previous.setOnClickListener {
                    if (cal_month.get(GregorianCalendar.MONTH) == 4 && cal_month.get(GregorianCalendar.YEAR) == 2017) {
                        Toast.makeText(this@EventsActivity, "Event Detail is available for current session only.", Toast.LENGTH_SHORT).show()
                    } else {
                        setPreviousMonth()
                        refreshCalendar()
                    }
                }

                // Mirrors the previous button with its own fixed month and year. Otherwise it
                // advances one month and redraws.
                next.setOnClickListener {
                    if (cal_month.get(GregorianCalendar.MONTH) == 5 && cal_month.get(GregorianCalendar.YEAR) == 2018) {
                        Toast.makeText(this@EventsActivity, "Event Detail is available for current session only.", Toast.LENGTH_SHORT).show()
                    } else {
                        setNextMonth()
                        refreshCalendar()
                    }
                }


            }
        }

        val datefromutc = utils.getDateFromUtc("2019-09-10T23:34:10.101Z")
        val newDate = datefromutc.take(10)
        Log.i("newtym",newDate.take(10))

    }

    /**
     * When cal_month is in the last month of its year, it is set to day 1 of the first month of
     * the next year, so December 2019 becomes 1 January 2020. Otherwise one month is added, and
     * the day of the month is kept where the new month allows it.
     */
    protected fun setNextMonth() {
        if (cal_month.get(GregorianCalendar.MONTH) == cal_month
                        .getActualMaximum(GregorianCalendar.MONTH)) {
            cal_month.set(cal_month.get(GregorianCalendar.YEAR) + 1, cal_month.getActualMinimum(GregorianCalendar.MONTH),
                    1)
        } else
            cal_month.add(GregorianCalendar.MONTH, 1)

    }

    /**
     * When cal_month is in the first month of its year, it is set to day 1 of the last month of
     * the previous year, so January 2020 becomes 1 December 2019. Otherwise one month is
     * subtracted.
     */
    protected fun setPreviousMonth() {
        if (cal_month.get(GregorianCalendar.MONTH) == cal_month.getActualMinimum(GregorianCalendar.MONTH)) {
            cal_month.set(cal_month.get(GregorianCalendar.YEAR) - 1, cal_month.getActualMaximum(GregorianCalendar.MONTH),
                    1)
        } else
            cal_month.add(GregorianCalendar.MONTH, -1)

    }

    /**
     * Called after cal_month changes. The adapter recomputes its days, the grid is told to redraw,
     * and the heading shows the new month in "MMMM yyyy" form, such as "April 2019".
     */
    fun refreshCalendar() {

        hwAdapter?.refreshDays()
        hwAdapter?.notifyDataSetChanged()
        tv_month?.text = DateFormat.format("MMMM yyyy", cal_month)


    }


    //Get the list of dates between two dates
    private fun getDates(dateString1: String, dateString2: String): List<String> {
        // Both ends are included, so 2019-04-10 and 2019-04-12 give three strings. An end date
        // earlier than the start gives an empty list.
        val dates = ArrayList<String>()
        val df1 = SimpleDateFormat("yyyy-MM-dd")

        var date1: Date? = null
        var date2: Date? = null
        try {
            date1 = df1.parse(dateString1)
            date2 = df1.parse(dateString2)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val cal1 = Calendar.getInstance()
        cal1.time = date1

        val cal2 = Calendar.getInstance()
        cal2.time = date2

        // Advancing one calendar day at a time handles month and year boundaries, so 2019-04-30 is
        // followed by 2019-05-01.
        while (!cal1.after(cal2)) {
            dates.add(SimpleDateFormat("yyyy-MM-dd").format(cal1.time))
            cal1.add(Calendar.DATE, 1)

        }

        return dates
    }

}
