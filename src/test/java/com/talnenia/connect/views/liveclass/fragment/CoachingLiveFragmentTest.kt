/*
 * Tests the live-class list on HomepageActivity against the test backend. home() signs in, builds
 * the home screen and waits for its lists to fill. The tests cover joining a meeting from a row,
 * the dialog shown when automatic time is off, switching to a batch with no live classes, and
 * dropping backend answers that arrive after the home screen is destroyed.
 */
package com.talnenia.connect.views.liveclass.fragment

import android.os.Looper.getMainLooper
import android.provider.Settings
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppTest
import com.talnenia.connect.views.homepage.HomepageActivity
import com.talnenia.connect.zoom.ZoomCallActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit.MILLISECONDS

class CoachingLiveFragmentTest : AppTest() {
    private fun home(): HomepageActivity {
        signIn()
        val h = Robolectric.buildActivity(HomepageActivity::class.java).setup().get()
        // Home lays out every live class and every folder on the default screen.
        waitFor { listOf(R.id.rvLiveLectureList, R.id.rvFolders).all { h.findViewById<RecyclerView>(it).childCount == 3 } }
        return h
    }

    @Test
    fun tapJoinsMeetingWithDecryptedKeys() {
        val h = home()
        val row = h.findViewById<RecyclerView>(R.id.rvLiveLectureList).getChildAt(0)
        assertEquals("Weekly revision", row.findViewById<TextView>(R.id.tvLiveClassTitle).text)
        // No dialog may be shown before the tap.
        assertEquals(null, ShadowDialog.getLatestDialog())
        row.performClick()
        waitFor { shadowOf(h).peekNextStartedActivity() != null }
        val i = shadowOf(h).nextStartedActivity
        assertEquals(listOf("revApiKey02", "revApiSecret02", "89876543210", "rev7", "zm_revision", true),
            listOf("apikey", "secretkey", "meetingno", "password", "zoomMeetingId", "recurring").map { i.extras!!.get(it) })
        val zoom = Robolectric.buildActivity(ZoomCallActivity::class.java, i).setup().get()
        // The call screen reports the meeting number it joined.
        assertEquals("Joined meeting 89876543210", zoom.tvStatus.text)
    }

    @Test
    fun autoTimeOffAndBatchSwitchToEmpty() {
        // AUTO_TIME 0 turns off automatic time, which makes home show a dialog.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.AUTO_TIME, 0)
        val h = home()
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing)
        val spinner = h.findViewById<Spinner>(R.id.spinnerBatches)
        assertEquals("Class 10 Physics", spinner.adapter.getItem(1).toString())
        spinner.setSelection(1)
        waitFor { h.findViewById<View>(R.id.ll_empty_live_list).visibility == View.VISIBLE }
        // Selecting the second batch stores its id and shows the empty live-class view.
        assertEquals("b_phys", Prefs.getString("current_lecture_batch_id", ""))
    }

    /** Runs the main looper for about a second, while the backend answers. */
    private fun settle() = repeat(50) { shadowOf(getMainLooper()).idleFor(20, MILLISECONDS); Thread.sleep(20) }

    @Test
    fun answersArrivingAfterHomeClosesAreDropped() {
        signIn()
        // The first home is destroyed before its answers arrive.
        Robolectric.buildActivity(HomepageActivity::class.java).setup().pause().stop().destroy()
        settle()
        val c = Robolectric.buildActivity(HomepageActivity::class.java).setup()
        val list = c.get().findViewById<RecyclerView>(R.id.rvLiveLectureList)
        waitFor { list.childCount == 3 }
        list.getChildAt(0).performClick()
        c.pause().stop().destroy()
        settle()
        // The tap's answer arrives after destroy, so no activity is started.
        assertEquals(null, shadowOf(c.get()).nextStartedActivity)
    }
}
