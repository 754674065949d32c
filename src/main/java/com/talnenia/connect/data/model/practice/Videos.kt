package com.talnenia.connect.data.model.practice

/** A reference video; videoType holds its link. */
data class Videos(var title: String = "", var videoType: String = "")
