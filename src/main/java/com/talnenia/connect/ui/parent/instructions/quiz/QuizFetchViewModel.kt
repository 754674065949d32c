package com.talnenia.connect.ui.parent.instructions.quiz

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talnenia.connect.model.quiz.RespSubmitResponse
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ApiViewModel

/**
 * Sends one quiz answer; a refused answer (e.g. a stale attempt id) or a failure goes to attemptIdError.
 * Each send answers through fresh LiveData, so an observer hears only the answer to the send it was added after.
 */
class QuizFetchViewModel : ApiViewModel() {
    private var submittedResponse = MutableLiveData<RespSubmitResponse?>()
    private var attemptIdError = MutableLiveData<String>()

    fun submittedResponse(): LiveData<RespSubmitResponse?> = submittedResponse
    fun attemptIdError(): LiveData<String> = attemptIdError

    fun sendResponseToServer(map: HashMap<String, Any>) {
        val answer = MutableLiveData<RespSubmitResponse?>().also { submittedResponse = it }
        attemptIdError = MutableLiveData()
        send(ApiUtils.userService.sendQuizResponse(token(), map), null, attemptIdError) { answer.value = it }
    }
}
