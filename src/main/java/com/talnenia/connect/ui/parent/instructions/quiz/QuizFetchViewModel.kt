package com.talnenia.connect.ui.parent.instructions.quiz

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talnenia.connect.model.quiz.RespSubmitResponse
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ApiViewModel

/** Sends one quiz answer; a refused answer (e.g. a stale attempt id) or a failure goes to attemptIdError. */
class QuizFetchViewModel : ApiViewModel() {
    private val submittedResponse = MutableLiveData<RespSubmitResponse?>()
    private val attemptIdError = MutableLiveData<String>()

    fun submittedResponse(): LiveData<RespSubmitResponse?> = submittedResponse
    fun attemptIdError(): LiveData<String> = attemptIdError

    fun sendResponseToServer(map: HashMap<String, Any>) =
        send(ApiUtils.userService.sendQuizResponse(token(), map), null, attemptIdError) { submittedResponse.value = it }
}
