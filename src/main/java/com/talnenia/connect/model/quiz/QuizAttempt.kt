package com.talnenia.connect.model.quiz

import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.model.RespResumeQuiz

/** The batch's quiz with this user's attempt and the responses sent so far. */
data class RespQuizAttempt(
    var quizId: String = "",
    var attemptId: String = "",
    var questions: ArrayList<Question> = arrayListOf(),
    var previous: ArrayList<RespResumeQuiz> = arrayListOf()
)

data class RespSubmitResponse(var questionId: String = "", var message: String? = null)
