package com.talnenia.connect.model.liveclasses

data class ReqVideoDetails(var classId: String = "", var sectionFilter: Int = 1)

data class Lecture(var _id: String? = null, var name: String? = null, var description: String? = null, var videoUrl: String? = null)

/** A section of a class with its lectures. */
data class RespVideoDetails(var _id: String? = null, var name: String? = null, var lectures: List<Lecture?>? = null)
