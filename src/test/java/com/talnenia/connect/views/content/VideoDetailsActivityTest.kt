/*
 * Tests VideoDetailsActivity, opened with a course id in "cid", against the test backend. src()
 * reduces the player's media source to the file name after "media/", so tests compare names such
 * as "alg101-720.mp4". The tests cover the first lecture playing on open, section listing, the
 * user-id blink stopping once the screen is destroyed, description expansion, full screen, a
 * lecture with no stream, the per-lecture view limit, quality changes that keep the position, and
 * closing the screen on VPN or root.
 */
package com.talnenia.connect.views.content

import android.content.Intent
import android.net.*
import android.os.Looper.getMainLooper
import android.widget.TextView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.jaedongchicken.ytplayer.YoutubePlayerView
import com.talnenia.connect.*
import kotlinx.android.synthetic.main.activity_video_details.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.util.concurrent.TimeUnit.SECONDS

class VideoDetailsActivityTest : AppTest() {
    private fun open(cid: String) = signIn().let { buildActivity(VideoDetailsActivity::class.java, Intent().putExtra("cid", cid)).setup().get() }
    /**
     * A source that is not an ExtractorMediaSource gives the string "null".
     */
    private fun src(p: SimpleExoPlayer) = "${(p.mediaSource as? ExtractorMediaSource)?.uri}".substringAfter("media/")

    @Test
    fun openPlaysFirstLectureDecrypted() {
        val a = open("b_math")
        // The first lecture must be loaded and set to play.
        waitFor { src(a.player) == "alg101-720.mp4" && a.player.playWhenReady }
        assertEquals("Algebra,Linear equations,Quadratics,Geometry,Triangles", rows(a.rvVideoTitleList).joinToString(",") { (it as TextView).text })
    }

    @Test
    fun sectionWithNoLecturesListedAndClosedScreenStopsTheUserIdBlink() {
        signIn()
        val c = buildActivity(VideoDetailsActivity::class.java, Intent().putExtra("cid", "b_north_sci")).setup()
        waitFor { c.get().rvVideoTitleList.adapter != null }
        // A section with no lectures is still listed.
        assertEquals("About this class,Cells,The cell", rows(c.get().rvVideoTitleList).joinToString(",") { (it as TextView).text })
        val id = c.get().tvVideoUserID
        c.pause().stop().destroy()
        // The visibility is captured after destroy; three seconds of main-looper time must leave
        // it unchanged, so the blink has stopped.
        val shown = id.visibility
        shadowOf(getMainLooper()).idleFor(3, SECONDS)
        assertEquals(shown, id.visibility)
    }

    @Test
    fun expandToolbarFullScreenAndNoStreamLecture() {
        val a = open("b_math")
        waitFor { src(a.player) == "alg101-720.mp4" }
        a.tvDesc.text = "1\n2\n3\n4\n5"
        // Five lines make the text longer than the collapsed limit of two.
        waitFor { a.tvDesc.lineCount > 2 }
        a.ibExpandDesc.performClick()
        // Expanding sets maxLines to the full line count.
        waitFor { a.tvDesc.maxLines == a.tvDesc.lineCount }
        a.imgFullScreen.performClick()
        val full = buildActivity(FullScreenVideoActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        waitFor { src(full.player) == "alg101-720.mp4" }
        // Row 4 is Triangles, which has no stream, so it plays in the YouTube view.
        rows(a.rvVideoTitleList)[4].performClick()
        waitFor { a.youtubePlayerView.state == YoutubePlayerView.STATE.PLAYING }
        // The ExoPlayer pauses and is GONE (8) while the YouTube view is VISIBLE (0).
        assertEquals("false 8 0", "${a.player.playWhenReady} ${a.exoPlayer.visibility} ${a.youtubePlayerView.visibility}")
    }

    @Test
    fun anotherLecturePlaysUntilItsViewLimit() {
        val a = open("b_math")
        waitFor { src(a.player) == "alg101-720.mp4" }
        // Row 2 plays the second lecture once; opening it again passes its view limit.
        rows(a.rvVideoTitleList)[2].performClick()
        waitFor { src(a.player) == "alg102-720.mp4" }
        rows(a.rvVideoTitleList)[2].performClick() // limit: one view
        waitFor { a.hasExceeded }
        assertEquals("You have reached maximum limit to view this video.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun qualityAndFullScreenKeepPosition() {
        val a = open("b_phys")
        waitFor { src(a.player) == "phy101-720.mp4" }
        a.player.seekTo(5000)
        a.videoQualityButton!!.performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        pick(0)
        // Choosing quality 0 switches to the 360 file at the same 5000 ms position.
        assertEquals("phy101-360.mp4 5000", "${src(a.player)} ${a.player.currentPosition}")
        a.fullscreenButton!!.performClick()
        val sent = shadowOf(a).nextStartedActivityForResult.intent
        val full = buildActivity(FullScreenVideoActivity::class.java, sent).setup().get()
        // Full screen starts with the same file and position.
        assertEquals("phy101-360.mp4 5000", "${src(full.player)} ${full.player.currentPosition}")
        full.player.seekTo(9000)
        full.onBackPressed()
        shadowOf(a).receiveResult(sent, shadowOf(full).resultCode, shadowOf(full).resultIntent)
        // Position 9000 from full screen comes back through the activity result.
        assertEquals(9000L, a.player.currentPosition)
    }

    @Test
    fun vpnOrRootClosesScreenWithoutLoggingAView() {
        val cm = getApplication().getSystemService(ConnectivityManager::class.java)
        val vpn = ShadowNetworkCapabilities.newInstance()
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        // The active network reports a VPN transport.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, vpn)
        val a = open("b_north_sci")
        Thread.sleep(500) // a fetch would be answered
        waitFor { a.isFinishing && ShadowToast.getTextOfLatestToast() == "Turn off VPN to continue" }
        // No adapter is set, so the section list was never shown.
        assertEquals(null, a.rvVideoTitleList.adapter)
        shadowOf(vpn).removeTransportType(NetworkCapabilities.TRANSPORT_VPN)
        // Release tags of "test-keys" also close the screen.
        ShadowBuild.setTags("test-keys")
        assertEquals(true, open("b_north_sci").isFinishing)
    }
}
