/*
 * Tests ReferenceVideosActivity, opened from the home screen's reference-videos button. The first
 * test checks that each RecyclerView row's YouTube player cues its own video id, that the YouTube
 * and fullscreen buttons are hidden, and that tapping a row starts a VIEW intent for that video's
 * watch URL. The second binds one holder to two positions and checks that the player is reused.
 */
package com.talnenia.connect.ui.parent.practice.referencefragment

import androidx.core.view.children
import com.connect.talnenia.R
import com.talnenia.connect.AppTest
import com.talnenia.connect.ui.parent.profile.open
import kotlinx.android.synthetic.main.activity_reference_videos.*
import kotlinx.android.synthetic.main.item_content_videos.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ReferenceVideosActivityTest : AppTest() {
    @Test
    fun twoLinksTwoIdsTapOpens() {
        signIn()
        val s = open(ReferenceVideosActivity::class.java, R.id.btReferenceVideos)
        // A lambda, so each call reads the rows laid out at that moment.
        val p = { s.rvReferenceVideos.children.map { it.youtube_player_view }.toList() }
        waitFor { p().map { it.youTubePlayer.cuedVideoId } == listOf("aLgBaSiCs01", "gEoDaIlY002") }
        // No player may show either the YouTube button or the fullscreen button.
        assertEquals(false, p().any { it.playerUIController.run { isYouTubeButtonShown || isFullscreenButtonShown } })
        s.rvReferenceVideos.getChildAt(1).performClick()
        // Tapping the second row opens the watch URL of the second cued id.
        shadowOf(s).nextStartedActivity.run { assertEquals("android.intent.action.VIEW https://www.youtube.com/watch?v=gEoDaIlY002", "$action $data") }
    }

    @Test
    fun reboundRowCuesItsNewLinkOnTheSamePlayer() {
        signIn()
        val s = open(ReferenceVideosActivity::class.java, R.id.btReferenceVideos)
        waitFor { s.rvReferenceVideos.adapter != null }
        val a = s.rvReferenceVideos.adapter as ContentVideosAdapter
        // The holder is created by the test so that the same instance can be bound twice.
        val holder = a.createViewHolder(s.rvReferenceVideos, 0)
        a.bindViewHolder(holder, 0)
        val player = holder.itemView.youtube_player_view.youTubePlayer
        a.bindViewHolder(holder, 1)
        waitFor { holder.itemView.youtube_player_view.youTubePlayer.cuedVideoId == "gEoDaIlY002" }
        // Rebinding must cue the new id on the same player object, not create another.
        assertSame(player, holder.itemView.youtube_player_view.youTubePlayer)
    }
}
