package com.talnenia.connect.data.model.quiz

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

data class Question(var id: String = "", var questionType: String = "", var body: String = "") : Serializable

/** A question's saved state: 1 answered, 2 marked for review, 5 kept locally. */
@Entity
class QuizUserResponse {
    @PrimaryKey
    var ques_id: String = ""
    var ques_status: Int = 0
    var optionId: String = ""
    /** The typed answer of a numeric question, stored as optionId. */
    val optionValue: String get() = optionId
}
