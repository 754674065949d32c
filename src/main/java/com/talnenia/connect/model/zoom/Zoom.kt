/*
 * Bodies of the Zoom calls. A batch's meetings come wrapped in RespZoomLecture's response list,
 * and a key request names one meeting. All response fields are nullable and default to null.
 */
package com.talnenia.connect.model.zoom

data class ReqZoomLeacture(var batchId: String = "", var orgId: String = "")

data class ReqZoomKey(var zoomMeetingId: String = "")

data class RespZoomKey(var tokenA: String? = null, var tokenS: String? = null)

data class ResponseItem(
    var _id: String? = null,
    var topic: String? = null,
    var description: String? = null,
    var startsAt: String? = null,
    var endsAt: String? = null,
    var meetingNumber: String? = null,
    var password: String? = null,
    var joinUrl: String? = null,
    var recurring: Boolean? = null
)

data class RespZoomLecture(var response: List<ResponseItem>? = null)
