/*
 * Loads this user's attempt of the batch's quiz, stores the quiz and attempt ids in Utils, and
 * fills a ViewPager with one QuestionNUMERICFragment per question. Moves arrive as EventBus
 * events: next and previous change the page, and next on the last page finishes the quiz.
 * Finishing sends every answer queued in offlineAnswersMap, empties the queue and closes the
 * screen. The companion fields are static, so they keep their values across instances of this
 * activity.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.connect.talnenia.R
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.auth.ReqById
import com.talnenia.connect.model.auth.RespMessage
import com.talnenia.connect.model.quiz.RespQuizAttempt
import com.talnenia.connect.model.quiz.RespSubmitResponse
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuestionNUMERICFragment
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Pages the batch's quiz questions ("batchId" extra); on Finish sends the answers still queued. */
class QuizActivity : AppCompatActivity() {

    private val utils: Utils by inject()
    /**
     * Read from Prefs on every access, never cached.
     */
    private val token get() = "Bearer ${Prefs.getString("token", " ")}"
    private lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz)
        pager = findViewById(R.id.quizViewPager)
        // A missing batchId extra is sent as an empty string rather than stopping here.
        val req = ReqById(orgId = utils.getOrgId(), batchId = intent.getStringExtra("batchId") ?: "")
        ApiUtils.userService.fetchQuizAttempt(token, req).enqueue(object : Callback<RespQuizAttempt> {
            override fun onResponse(call: Call<RespQuizAttempt>, response: Response<RespQuizAttempt>) {
                val attempt = response.body()
                // A non-200 code or a missing body is a failure. runCatching turns unreadable
                // error JSON into null, so the generic text is shown.
                if (response.code() != 200 || attempt == null) {
                    val msg = response.errorBody()?.string()?.let {
                        runCatching { Gson().fromJson(it, RespMessage::class.java)?.message }.getOrNull()
                    }
                    fail(msg ?: "Could not load the quiz")
                } else if (attempt.questions.isEmpty()) {
                    fail("No questions in this quiz")
                } else {
                    showQuiz(attempt)
                }
            }

            override fun onFailure(call: Call<RespQuizAttempt>, t: Throwable) = fail(t.message)
        })
    }

    /**
     * Every load failure goes through here and finishes the activity.
     */
    private fun fail(msg: String?) {
        utils.showError(msg)
        finish()
    }

    private fun showQuiz(attempt: RespQuizAttempt) {
        utils.currentQuizId = attempt.quizId
        utils.currentAttemptId = attempt.attemptId
        // Connectivity is sampled here and on each page move; answers given between samples use
        // the last value.
        availability = utils.isConnectedToInternet()
        val questions = attempt.questions
        // Example: previous [{responses [q1, null, q2]}, {responses null}] gives [q1, q2]. Null
        // lists and null items drop out, and repeats stay.
        val attempted = ArrayList(attempt.previous.flatMap { it.responses.orEmpty() }.mapNotNull { it?.questionId })
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount() = questions.size
            // Each page gets its 1-based number and whether it is last: with 3 questions, index 2
            // is number 3 and last.
            override fun getItem(position: Int) = QuestionNUMERICFragment.newInstance(
                questions[position], position + 1, position == questions.size - 1, attempt.previous, attempted)
        }
    }

    /**
     * Registered only while started, so events posted while this screen is stopped do not reach
     * it.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * MAIN mode runs the handler on the UI thread, where the pager must be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNextQue(event: NextQueEvent) {
        // With 5 pages, next on index 3 moves to index 4, and next on index 4 finishes the quiz.
        val count = pager.adapter?.count ?: 0
        if (pager.currentItem < count - 1) {
            availability = utils.isConnectedToInternet()
            pager.currentItem = pager.currentItem + 1
        } else {
            finishQuiz()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPreviousQue(event: PreviousQueEvent) {
        // Previous on the first page does nothing.
        if (pager.currentItem > 0) {
            availability = utils.isConnectedToInternet()
            pager.currentItem = pager.currentItem - 1
        }
    }

    /** Sends every answer still queued, empties the queue and closes the quiz. */
    private fun finishQuiz() {
        // The copy is taken before the clear, so the loop still has the queued answers.
        val pending = ArrayList(offlineAnswersMap.values)
        offlineIdList.clear()
        offlineAnswersMap.clear()
        for (answer in pending) {
            // A failed send only shows an error. The answer is not queued again, because the queue
            // is already empty.
            ApiUtils.userService.sendQuizResponse(token, answer).enqueue(object : Callback<RespSubmitResponse> {
                override fun onResponse(call: Call<RespSubmitResponse>, response: Response<RespSubmitResponse>) {
                    if (response.code() != 200) utils.showError("Could not send an answer (${response.code()})")
                }

                override fun onFailure(call: Call<RespSubmitResponse>, t: Throwable) = utils.showError(t.message)
            })
        }
        finish()
    }

    companion object {
        var storeAnswer: String = ""
        var storeQuestionId: String = ""
        var storeQuestionType: String = ""
        var flagQuestionId: String = ""
        var flagQuestionType: String = ""
        var storeOption: ArrayList<String> = ArrayList()
        var questionId: String = ""
        var questionType: String = ""
        var numeralsOption: String = ""
        /** Whether answers go to the server now (true) or are queued in offlineAnswersMap. */
        var availability: Boolean = true
        var offlineIdList: ArrayList<String> = ArrayList()
        /**
         * A HashMap, so a second answer under the same key replaces the first and only the last is
         * sent.
         */
        var offlineAnswersMap: HashMap<String, Map<String, Any>> = HashMap()
    }
}
