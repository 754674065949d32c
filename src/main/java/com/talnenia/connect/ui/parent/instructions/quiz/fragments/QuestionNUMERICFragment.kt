/*
 * Shows one numeric-answer quiz question as a pager page. The page holds the question number, type
 * and body in a WebView, an answer field, Previous and Next buttons, and a review toggle.
 * onViewCreated reads the bundle built by newInstance, restores a saved answer from ApplicationDao
 * and wires the listeners. Every edit copies the answer into QuizActivity's static fields and its
 * offline answer map. Next and Previous build a response map, then either send it through
 * QuizFetchViewModel when QuizActivity.availability is true or queue it offline. They record a
 * status in ApplicationDao and post a NextQueEvent or PreviousQueEvent on EventBus.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.google.gson.GsonBuilder
import com.like.LikeButton
import com.like.OnLikeListener
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class QuestionNUMERICFragment : Fragment() {

    /**
     * Read from the "option_list" argument; only element 0 and its responses are used, in the
     * Prefs branch of onViewCreated.
     */
    lateinit var responselist: ArrayList<RespResumeQuiz>
    /**
     * Ids from the "answered_list" argument; only checked with contains to decide whether to fill
     * the answer from responselist.
     */
    lateinit var attemptedQuestionsList: List<String>
    /**
     * Assigned once in onViewCreated; every listener and prep method reads it, so none of them may
     * run before that point or lateinit throws.
     */
    private lateinit var question_data: Question

    private val utils: Utils by inject()
    /**
     * Shared by prepNextResponse and prepPrevResponse and rewritten on each call; the offline
     * branches store this same object in QuizActivity.offlineAnswersMap, so a later call changes
     * that stored entry in place.
     */
    private val map = HashMap<String, Any>()
    /**
     * Seconds the page has been shown, sent as responseTime; it starts at 1, so five ticks of the
     * ticker give 6.
     */
    private var timeTaken = 1
    /**
     * Holds the one-second ticker; cleared when the page is hidden, disposed after a send and in
     * onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()
    private val detectHtml: DetectHtml by inject()
    /**
     * Gate for sendNextResp: 0 lets one NextQueEvent through, and the Next click resets it to 0.
     */
    var clickCount: Int = 0
    private val quizFetchViewModel: QuizFetchViewModel by inject()
    private val applicationDao: ApplicationDao by inject()

    var sendNxt = true
    /**
     * sendPrevResp posts only while this is true; setUserVisibleHint sets it back to true each
     * time the page becomes visible.
     */
    var sendPrev = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_question_numeric, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws unless the fragment was built with a bundle such as the one
        // newInstance creates.
        question_data = arguments!!.getSerializable(QUESTION) as Question
        // Shows the "no" position as passed; the value 1 also hides Previous further down.
        requireView().findViewById<TextView>(R.id.tv_queNo).text = arguments!!.getInt("no").toString()
        responselist = arguments!!.getSerializable("option_list") as ArrayList<RespResumeQuiz>
        // Unchecked cast; the bundle value must be an ArrayList of id strings.
        attemptedQuestionsList = arguments!!.getSerializable("answered_list") as ArrayList<String>
        // Both buttons start visible; the "last_element" and "no" checks below relabel Next or
        // hide Previous.
        requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = VISIBLE

        requireView().findViewById<WebView>(R.id.question_html).settings.defaultFontSize = 17
        // JavaScript is enabled so scripted HTML bodies run; a plain WebViewClient makes links
        // load inside this WebView instead of leaving the app.
        requireView().findViewById<WebView>(R.id.question_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.question_html).webViewClient = object : WebViewClient() {}
        // Reset before any restore, so a page with no saved answer does not keep the previous
        // page's value.
        QuizActivity.storeAnswer = ""
        // Tapping the number shows the stored optionValue for this question; nothing happens when
        // the DAO has no row.
        requireView().findViewById<TextView>(R.id.tv_queNo).setOnClickListener {
            val statusOfQuestion = applicationDao.getQuestionStatusById(question_data.id)
            if (statusOfQuestion != null)
                utils.showMessage(statusOfQuestion.optionValue)
        }
        if (arguments!!.getBoolean("last_element")) {
            requireView().findViewById<TextView>(R.id.tvQueNext).text = "Finish"
        }
        if (arguments!!.getInt("no") == 1) {
            requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = GONE
        }

        requireView().findViewById<RegularTextView>(R.id.question_type).text = question_data.questionType

        // These static fields are shared by every page, so whichever page last ran onViewCreated
        // owns them.
        QuizActivity.storeQuestionId = question_data.id
        QuizActivity.storeQuestionType = question_data.questionType

        QuizActivity.flagQuestionId = question_data.id
        QuizActivity.flagQuestionType = question_data.questionType

        // A numeric question has no options, so any options left from another page are dropped.
        QuizActivity.storeOption.clear()
        val statusOfQuestion = applicationDao.getQuestionStatusById(question_data.id)
        // Statuses 1 (accepted by the server), 5 (kept locally) and 2 (the review mark handled
        // below, which keeps the typed answer) carry an answer worth restoring.
        if (statusOfQuestion != null && (statusOfQuestion.ques_status == 1 || statusOfQuestion.ques_status == 5 || statusOfQuestion.ques_status == 2)) {
            // Restored before the TextWatcher is attached below, so this setText does not trigger
            // prepFinishResponse.
            requireView().findViewById<EditText>(R.id.user_answer).setText(statusOfQuestion.optionValue,
                    TextView.BufferType.EDITABLE)
            QuizActivity.storeAnswer = statusOfQuestion.optionValue
        }

        requireView().findViewById<EditText>(R.id.user_answer).typeface = utils.regularFont

        // Reads the boolean stored under the literal key "false". When it is true and the question
        // was attempted, the matching answer from responselist[0] overwrites the DAO value. This
        // needs responselist to be non-empty with non-null responses.
        if (Prefs.getBoolean("false", false)) {
            if (attemptedQuestionsList.contains(question_data.id)) {
                val responses = responselist[0].responses
                for (l in responses!!) {
                    if (question_data.id == l!!.questionId) {
                        requireView().findViewById<EditText>(R.id.user_answer).setText(l.answer.toString(), TextView.BufferType.EDITABLE)
                    }
                }
            }
        }
        // Runs on every change to the field, including each keystroke.
        requireView().findViewById<EditText>(R.id.user_answer).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                QuizActivity.questionId = question_data.id
                // A fixed type string is stored here, not question_data.questionType.
                QuizActivity.questionType = "NUMERALSQUESTION"
                QuizActivity.numeralsOption =
                        requireView().findViewById<EditText>(R.id.user_answer).text.toString()
                // Each keystroke replaces this question's offline entry with a fresh map, so the
                // typed answer is queued even if Next is never pressed.
                prepFinishResponse(requireView().findViewById<EditText>(R.id.user_answer).text.toString())
                QuizActivity.storeAnswer =
                        requireView().findViewById<EditText>(R.id.user_answer).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        // Next is hidden at once to stop repeat taps; only the success path and the offline path
        // make it visible again.
        requireView().findViewById<RelativeLayout>(R.id.que_next).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = INVISIBLE
            QuizActivity.questionId = question_data.id
            // Reset so that sendNextResp can post exactly one NextQueEvent for this tap.
            clickCount = 0
            prepNextResponse(requireView().findViewById<EditText>(R.id.user_answer).text.toString())
        }
        requireView().findViewById<RelativeLayout>(R.id.que_prev).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = INVISIBLE
            QuizActivity.questionId = question_data.id
            prepPrevResponse(requireView().findViewById<EditText>(R.id.user_answer).text.toString())
        }
        if (detectHtml.isHtml(question_data.body)) {
            requireView().findViewById<WebView>(R.id.question_html)
                    .loadDataWithBaseURL(null, question_data.body,
                            "text/html", "UTF-8", null)
        } else {
            // A plain-text body is wrapped by utils.getHtmlString, so both cases load as text/html
            // with no base URL.
            requireView().findViewById<WebView>(R.id.question_html).loadDataWithBaseURL(null, utils.getHtmlString(question_data.body),
                    "text/html", "UTF-8", null)
        }
        // Status 2 marks the question for review. The like button sets it, and unliking resets it
        // to 5 for a typed answer, else to 0. Both keep the typed answer.
        if (applicationDao.queStatus(question_data.id) == 2) {
            // Restores the review mark for a question already in status 2.
            requireView().findViewById<LikeButton>(R.id.saveReview).isLiked = true
        }
        requireView().findViewById<LikeButton>(R.id.saveReview).setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
                val response = QuizUserResponse()
                response.ques_id = question_data.id
                response.ques_status = 2
                // The current text is stored with the mark, so marking for review keeps the typed
                // answer.
                response.optionId = requireView().findViewById<EditText>(R.id.user_answer).text.toString()
                applicationDao.updateUserResponse(response)

            }

            override fun unLiked(likeButton: LikeButton) {
                val response = QuizUserResponse()
                response.ques_id = question_data.id
                response.ques_status = 0
                response.optionId = requireView().findViewById<EditText>(R.id.user_answer).text.toString()
                if (response.optionId.isNotBlank()) response.ques_status = 5
                applicationDao.updateUserResponse(response)

            }
        })


    }

    companion object {
        private const val QUESTION = "question_key"

        /**
         * Packs the keys read by onViewCreated; question is stored with putSerializable, and
         * position 1 hides Previous while lastElement relabels Next as "Finish".
         */
        fun newInstance(question: Question, position: Int, lastElement: Boolean, respList: ArrayList<RespResumeQuiz>, attemptedQuestionList: ArrayList<String>): QuestionNUMERICFragment {
            val fragment = QuestionNUMERICFragment()
            val args = Bundle()
            args.putSerializable(QUESTION, question)
            args.putInt("no", position)
            args.putBoolean("last_element", lastElement)
            args.putSerializable("option_list", respList)
            args.putSerializable("answered_list", attemptedQuestionList)
            fragment.arguments = args
            return fragment

        }
    }

    /**
     * Fragment pagers call this with true for the page on screen and false for the others, so only
     * the visible page counts time.
     */
    override fun setMenuVisibility(visible: Boolean) {
        if (visible) {
            // interval ticks on a background scheduler; observeOn moves the increment to the main
            // thread, where the send methods read timeTaken.
            val disposable = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { timeTaken++ }
            compositeDisposable.add(disposable)
        } else {
            // A hidden page stops its ticker; showing it again starts a new one.
            compositeDisposable.clear()
        }
        super.setMenuVisibility(visible)
    }

    /**
     * dispose, unlike clear, is final; nothing added to this composite afterwards will run.
     */
    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Sends this answer when QuizActivity.availability is true, or otherwise stores it as status 5
     * and queues it in QuizActivity's offline list and map. NextQueEvent is posted only after
     * success or on the offline path.
     */
    private fun prepNextResponse(optionData: String) {
        // An empty list turned into a Gson JsonArray, so "options" is sent as an empty JSON array
        // for a numeric question.
        val gson = GsonBuilder().create()
        val optionsList = ArrayList<Any>()
        val jsonArray = gson.toJsonTree(optionsList).asJsonArray
        map["attemptId"] = utils.currentAttemptId
        map["questionId"] = question_data.id
        map["questionType"] = question_data.questionType
        map["responseTime"] = timeTaken
        map["answer"] = optionData
        map["options"] = jsonArray
        map["quizId"] = utils.currentQuizId
        // An edit on this page adds the id through prepFinishResponse, so after typing the first
        // branch below is the one taken.
        if (QuizActivity.availability) {
            // The copy, remove, clear and refill steps take this question out of the shared
            // offline queue, so its queued copy is not sent a second time.
            val stringList = ArrayList<String>()
            stringList.addAll(QuizActivity.offlineIdList)
            val mapV = HashMap<String, Map<String, Any>>()
            mapV.putAll(QuizActivity.offlineAnswersMap)
            if (stringList.contains(question_data.id)) {
                mapV.remove(question_data.id)
                stringList.remove(question_data.id)
                QuizActivity.offlineIdList.clear()
                QuizActivity.offlineAnswersMap.clear()
                QuizActivity.offlineIdList.addAll(stringList)
                QuizActivity.offlineAnswersMap.putAll(mapV)

                quizFetchViewModel.sendResponseToServer(map)
                // Each tap registers another observer with this fragment as owner; the clickCount
                // gate in sendNextResp keeps the event to one per tap. The status row is keyed by
                // response.questionId from the server reply.
                quizFetchViewModel.submittedResponse().observe(this, { response ->
                    if (response != null) {
                        val userResponse = QuizUserResponse()
                        userResponse.ques_id = response.questionId
                        userResponse.optionId = optionData
                        userResponse.ques_status = 1
                        applicationDao.updateUserResponse(userResponse)
                        // Status 1 means the server accepted the answer; it is one of the
                        // statuses restored into the field when the page is rebuilt.
                        sendNextResp()
                        // The reply can arrive after the view is gone; the null-safe check stops
                        // requireView from throwing in that case.
                        if (view?.findViewById<RelativeLayout>(R.id.que_next) != null)
                            requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = VISIBLE
                        // After dispose, CompositeDisposable.add in setMenuVisibility disposes
                        // each new ticker at once, so timeTaken stays fixed from then on.
                        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
                    }
                })
                // On this error the answer is kept locally as status 5; Next stays hidden and no
                // event is posted.
                quizFetchViewModel.attemptIdError().observe(this, {
                    val response = QuizUserResponse()
                    response.ques_id = question_data.id
                    response.optionId = optionData
                    response.ques_status = 5
                    applicationDao.updateUserResponse(response)
                })
            } else {
                quizFetchViewModel.sendResponseToServer(map)
                quizFetchViewModel.submittedResponse().observe(this, { response ->
                    if (response != null) {
                        val userResponse = QuizUserResponse()
                        userResponse.ques_id = response.questionId
                        userResponse.optionId = optionData
                        userResponse.ques_status = 1
                        applicationDao.updateUserResponse(userResponse)
                        sendNextResp()
                        if (view?.findViewById<RelativeLayout>(R.id.que_next) != null)
                            requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = VISIBLE
                        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
                    }
                })
                quizFetchViewModel.attemptIdError().observe(this, {
                    val response = QuizUserResponse()
                    response.ques_id = question_data.id
                    response.optionId = optionData
                    response.ques_status = 5
                    applicationDao.updateUserResponse(response)
                })
            }
        } else {
            // Offline, the answer is marked 5 even when it is blank.
            val response = QuizUserResponse()
            response.ques_id = question_data.id
            response.optionId = optionData
            response.ques_status = 5
            applicationDao.updateUserResponse(response)

            // Both nested paths end the same way: the id is listed at most once and its entry
            // points to the member map.
            if (QuizActivity.offlineIdList.isNotEmpty()) {
                if (QuizActivity.offlineIdList.contains(question_data.id)) {
                    QuizActivity.offlineAnswersMap[question_data.id] = map
                } else {
                    QuizActivity.offlineIdList.add(question_data.id)
                    QuizActivity.offlineAnswersMap[question_data.id] = map
                }
            } else {
                QuizActivity.offlineIdList.add(question_data.id)
                QuizActivity.offlineAnswersMap[question_data.id] = map
            }
            // The offline path moves on at once without waiting for any server reply.
            sendNextResp()
            if (view?.findViewById<RelativeLayout>(R.id.que_next) != null)
                requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = VISIBLE
        }
        // Runs in every branch right after the send starts, so the ticker stops before the server
        // replies.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    /**
     * Same flow as prepNextResponse, but it posts PreviousQueEvent through sendPrevResp and shows
     * Previous again.
     */
    private fun prepPrevResponse(optionData: String) {
        val gson = GsonBuilder().create()
        val optionsList = ArrayList<Any>()
        val jsonArray = gson.toJsonTree(optionsList).asJsonArray

        map["attemptId"] = utils.currentAttemptId
        map["questionId"] = question_data.id
        map["questionType"] = question_data.questionType
        map["responseTime"] = timeTaken
        map["answer"] = optionData
        map["options"] = jsonArray
        map["quizId"] = utils.currentQuizId
        if (QuizActivity.availability) {
            val stringList = ArrayList<String>()
            stringList.addAll(QuizActivity.offlineIdList)
            val mapV = HashMap<String, Map<String, Any>>()
            mapV.putAll(QuizActivity.offlineAnswersMap)
            if (stringList.contains(question_data.id)) {
                mapV.remove(question_data.id)
                stringList.remove(question_data.id)
                QuizActivity.offlineIdList.clear()
                QuizActivity.offlineAnswersMap.clear()
                QuizActivity.offlineIdList.addAll(stringList)
                QuizActivity.offlineAnswersMap.putAll(mapV)

                quizFetchViewModel.sendResponseToServer(map)
                quizFetchViewModel.submittedResponse().observe(this, { response ->
                    if (response != null) {
                        val userResponse = QuizUserResponse()
                        userResponse.ques_id = response.questionId
                        userResponse.optionId = optionData
                        userResponse.ques_status = 1
                        applicationDao.updateUserResponse(userResponse)
                        sendPrevResp()
                        if (view?.findViewById<RelativeLayout>(R.id.que_prev) != null)
                            requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = VISIBLE
                        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
                    }
                })
                quizFetchViewModel.attemptIdError().observe(this, {
                    val response = QuizUserResponse()
                    response.ques_id = question_data.id
                    response.optionId = optionData
                    response.ques_status = 5
                    applicationDao.updateUserResponse(response)
                })
            } else {
                quizFetchViewModel.sendResponseToServer(map)
                quizFetchViewModel.submittedResponse().observe(this, { response ->
                    if (response != null) {
                        val userResponse = QuizUserResponse()
                        userResponse.ques_id = response.questionId
                        userResponse.optionId = optionData
                        userResponse.ques_status = 1
                        applicationDao.updateUserResponse(userResponse)
                        sendPrevResp()
                        if (view?.findViewById<RelativeLayout>(R.id.que_prev) != null)
                            requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = VISIBLE
                        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
                    }
                })
                quizFetchViewModel.attemptIdError().observe(this, {
                    val response = QuizUserResponse()
                    response.ques_id = question_data.id
                    response.optionId = optionData
                    response.ques_status = 5
                    applicationDao.updateUserResponse(response)
                })
            }
        } else {
            val response = QuizUserResponse()
            response.ques_id = question_data.id
            response.optionId = optionData
            // Offline, status 5 is set only for a non-blank answer; a blank one keeps the status
            // QuizUserResponse starts with.
            if (requireView().findViewById<EditText>(R.id.user_answer).text.toString() != "" &&
                    requireView().findViewById<EditText>(R.id.user_answer).text.toString().isNotBlank())
                response.ques_status = 5
            applicationDao.updateUserResponse(response)

            if (QuizActivity.offlineIdList.isNotEmpty()) {
                if (QuizActivity.offlineIdList.contains(question_data.id)) {
                    QuizActivity.offlineAnswersMap[question_data.id] = map
                } else {
                    QuizActivity.offlineIdList.add(question_data.id)
                    QuizActivity.offlineAnswersMap[question_data.id] = map
                }
            } else {
                QuizActivity.offlineIdList.add(question_data.id)
                QuizActivity.offlineAnswersMap[question_data.id] = map
            }
            // Only the first call posts while sendPrev is true; later calls do nothing until the
            // page is shown again.
            sendPrevResp()
            if (view?.findViewById<RelativeLayout>(R.id.que_prev) != null)
                requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = VISIBLE
        }
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    /**
     * Builds a fresh map on each call, unlike the shared member map, so each queued entry is
     * independent of later Next or Previous calls.
     */
    private fun prepFinishResponse(optionData: String) {
        val responseMap = HashMap<String, Any>()
        val gson = GsonBuilder().create()
        val optionsList = ArrayList<Any>()
        val jsonArray = gson.toJsonTree(optionsList).asJsonArray

        responseMap["attemptId"] = utils.currentAttemptId
        responseMap["questionId"] = question_data.id
        responseMap["questionType"] = question_data.questionType
        responseMap["responseTime"] = timeTaken
        responseMap["answer"] = optionData
        responseMap["options"] = jsonArray
        responseMap["quizId"] = utils.currentQuizId
        // The id is listed at most once; a later edit only replaces its map.
        if (QuizActivity.offlineIdList.contains(question_data.id)) {
            QuizActivity.offlineAnswersMap[question_data.id] = responseMap
        } else {
            QuizActivity.offlineIdList.add(question_data.id)
            QuizActivity.offlineAnswersMap[question_data.id] = responseMap
        }

    }

    /**
     * When two observers both deliver a success, the first one posts and raises clickCount to 1,
     * and the second is skipped.
     */
    fun sendNextResp() {
        if (clickCount == 0) {
            clickCount++
            EventBus.getDefault().post(NextQueEvent())
        }
    }

    /**
     * Guarded by sendPrev rather than clickCount, so at most one PreviousQueEvent is posted per
     * visible period of the page.
     */
    fun sendPrevResp() {
        if (sendPrev) {
            EventBus.getDefault().post(PreviousQueEvent())
            sendPrev = false
        }
    }

    /**
     * Becoming visible re-arms both flags, so Previous can post again after the user returns to
     * this page.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            sendNxt = true
            sendPrev = true
        }
    }
}
