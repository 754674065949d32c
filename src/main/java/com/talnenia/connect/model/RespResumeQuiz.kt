package com.talnenia.connect.model

import java.io.Serializable

/** Responses of an earlier attempt of the quiz. */
data class RespResumeQuiz(var attemptId: String? = null, var responses: List<QuizAnswer?>? = null) : Serializable

data class QuizAnswer(var questionId: String? = null, var answer: Any? = null) : Serializable
