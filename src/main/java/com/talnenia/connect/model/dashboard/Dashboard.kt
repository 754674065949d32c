/*
 * RespAllContent is one item of the content/folders answer. LiveClasses holds Jitsi and Zoom
 * fields for one class. Unlike the other models it has no defaults, so Kotlin code must pass every
 * field when it builds one.
 */
package com.talnenia.connect.model.dashboard

/** A content folder of the organisation; files is its file count. */
data class RespAllContent(var folderId: String = "", var name: String = "", var files: Int = 0)

data class LiveClasses(
    val is_fixed_key: String?,
    val description: String,
    val hosted_meeting: Boolean?,
    val is_zoom: Boolean?,
    val jitsi_id: String?,
    val room_name: String?,
    val start_time: String,
    val title: String,
    val url: String,
    val zoom_password: String,
    val meetingNumber: String?,
    val zm_id: String?,
    val zoomTopic: String?,
    val zoomJoinUrl: String?,
    val zoomEndTime: String?,
    val zoomPassword: String?,
    val recurring: Boolean,
    val isLiveClass: Boolean
)
