package com.talnenia.connect.persistance.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talnenia.connect.data.model.quiz.QuizUserResponse

/** Saved quiz answers and review marks, one row per question. */
@Dao
interface ApplicationDao {
    @Query("SELECT * FROM QuizUserResponse WHERE ques_id = :id")
    fun getQuestionStatusById(id: String): QuizUserResponse?

    /** The question's status, 0 when nothing is saved for it. */
    @Query("SELECT COALESCE((SELECT ques_status FROM QuizUserResponse WHERE ques_id = :id), 0)")
    fun queStatus(id: String): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateUserResponse(r: QuizUserResponse)
}
