/*
 * Robolectric tests drive the numeric-answer pages of QuizActivity for batch "b_math" against the
 * test backend by typing answers and pressing each page's next, previous and review controls.
 * open() signs in, rebuilds the activity and waits for its first two page fragments, and view()
 * finds a page's fragment by its "no" argument. The tests check the pager's current item, the
 * per-question status in ApplicationDao, the attempt the backend holds and
 * QuizActivity.offlineAnswersMap. Calling open() again mid-test rebuilds the screen, so the tests
 * can check what a new activity restores.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.connect.talnenia.R
import com.like.LikeButton
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppTest
import com.talnenia.connect.model.auth.ReqById
import com.talnenia.connect.retrofit.ApiUtils.userService
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import com.talnenia.connect.utils.Utils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class QuestionNUMERICFragmentTest : AppTest() {
    private lateinit var q: QuizActivity
    /**
     * Resolved from Koin on every read, so it always comes from the current global container.
     */
    private val dao get() = GlobalContext.get().koin.get<ApplicationDao>()
    private val item get() = q.findViewById<ViewPager>(R.id.quizViewPager).currentItem

    private fun open() {
        signIn()
        q = Robolectric.buildActivity(QuizActivity::class.java, Intent().putExtra("batchId", "b_math")).setup().get()
        // Views are looked up only after two fragments exist, because view() throws
        // NoSuchElementException when no fragment carries the requested number.
        waitFor { q.supportFragmentManager.fragments.size == 2 }
    }

    /**
     * Pages are matched by their "no" argument and not by pager position, so page 1 always means
     * question one; arguments!! throws for a fragment without arguments.
     */
    private fun <T : View> view(no: Int, id: Int) = q.supportFragmentManager.fragments
        .first { it.arguments!!.getInt("no") == no }.requireView().findViewById<T>(id)

    private fun answer(no: Int, text: String) {
        view<EditText>(no, R.id.user_answer).setText(text)
        view<View>(no, R.id.que_next).performClick()
    }

    @Test
    fun nextSendsStoresStatusOneAndMoves() {
        open()
        answer(1, "144")
        waitFor { item == 1 }
        // A sent answer is expected to leave status 1 for the question.
        assertEquals(1, dao.queStatus("q_square"))
        open()
        // After a fresh activity is built, the field shows the sent answer again.
        assertEquals("144", view<EditText>(1, R.id.user_answer).text.toString())
    }

    @Test
    fun nextAfterPreviousMovesOnItsOwnAnswerOnly() {
        open()
        answer(1, "144")
        waitFor { item == 1 }
        view<View>(2, R.id.que_prev).performClick()
        waitFor { item == 0 }
        // Back on page 1, a changed answer does not move the pager at once: the item is still 0
        // right after the click and only becomes 1 later.
        answer(1, "145")
        assertEquals(0, item)
        waitFor { item == 1 }
        answer(2, "90")
        assertEquals(1, item)
        waitFor { item == 2 }
        // associate keeps the last pair for a repeated questionId, so the responses of all
        // previous attempts collapse to the latest answer per question.
        val held = userService.fetchQuizAttempt("Bearer " + Prefs.getString("token", ""), ReqById("org_main", "b_math")).execute()
            .body()!!.previous.flatMap { it.responses!! }.associate { it!!.questionId to it.answer }
        // "145" shows that the resent answer replaced the earlier 144.
        assertEquals("145 90", "${held["q_square"]} ${held["q_angle"]}")
        // One more pass of pending work runs before the check that the pager has not moved past
        // index 2.
        waitFor { true }
        assertEquals(2, item)
    }

    @Test
    fun offlineQueuesAndFinishSendsQueue() {
        // A null active network makes the app treat the device as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        open()
        view<EditText>(1, R.id.user_answer).setText("7")
        // Typing alone already records the answer in the offline map, keyed by question id.
        assertEquals("7", QuizActivity.offlineAnswersMap["q_square"]!!["answer"])
        view<View>(1, R.id.que_next).performClick()
        // Offline, next still moves to index 1, and the question gets status 5.
        assertEquals(1 to 5, item to dao.queStatus("q_square"))
        answer(2, "90")
        answer(3, "6")
        waitFor { q.isFinishing }
        // Finishing the quiz empties the offline map, so the queued answers have been handled.
        assertEquals(0, QuizActivity.offlineAnswersMap.size)
    }

    @Test
    fun refusedAttemptAndReviewMark() {
        open()
        // An attempt id the backend refuses makes the next answer end with status 5 while the
        // pager stays at index 0.
        GlobalContext.get().koin.get<Utils>().currentAttemptId = "nope"
        answer(1, "8")
        waitFor { dao.queStatus("q_square") == 5 }
        assertEquals(0, item)
        view<LikeButton>(2, R.id.saveReview).performClick()
        // Ticking the review mark gives status 2, the mark survives a rebuild, and unticking gives
        // status 0.
        assertEquals(2, dao.queStatus("q_angle"))
        open()
        val like = view<LikeButton>(2, R.id.saveReview)
        assertEquals(true, like.isLiked)
        like.performClick()
        assertEquals(0, dao.queStatus("q_angle"))
    }

    @Test
    fun reviewMarkKeepsTheAnswer() {
        open()
        answer(1, "144")
        waitFor { item == 1 }
        // Marking an answered question for review keeps its text, and unmarking keeps it too.
        view<LikeButton>(1, R.id.saveReview).performClick()
        open()
        assertEquals("144 true", "${view<EditText>(1, R.id.user_answer).text} ${view<LikeButton>(1, R.id.saveReview).isLiked}")
        view<LikeButton>(1, R.id.saveReview).performClick()
        open()
        assertEquals("144", view<EditText>(1, R.id.user_answer).text.toString())
    }

    @Test
    fun timeCountsOnlyWhileThePageIsShownAndPercentTextIsWhole() {
        val clock = TestScheduler()
        // Every computation-scheduler timer now runs on this TestScheduler, so time passes only
        // through advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            open()
            // The second question's HTML must carry the percentage as a whole number.
            assertEquals(true, "25% of a turn" in shadowOf(view<WebView>(2, R.id.question_html)).lastLoadDataWithBaseURL.data)
            val pager = q.findViewById<ViewPager>(R.id.quizViewPager)
            // Index 1 is shown for five seconds, then index 0 for five seconds; the expected
            // response time is 6, not 10, so time on the other page is not counted.
            pager.setCurrentItem(1, false)
            clock.advanceTimeBy(5, SECONDS)
            pager.setCurrentItem(0, false)
            clock.advanceTimeBy(5, SECONDS)
            // Ticks posted to the main thread are processed before the answer is typed and the
            // time is read.
            shadowOf(getMainLooper()).idle()
            view<EditText>(1, R.id.user_answer).setText("1")
            assertEquals(6, QuizActivity.offlineAnswersMap["q_square"]!!["responseTime"])
        } finally {
            // Resets the scheduler handlers even when an assertion fails, so later tests get real
            // schedulers.
            RxJavaPlugins.reset()
        }
    }
}
