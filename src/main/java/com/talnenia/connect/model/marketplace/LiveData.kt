/*
 * A live class record with all fields nullable. Its name equals androidx.lifecycle.LiveData, so a
 * file that uses both needs an import alias.
 */
package com.talnenia.connect.model.marketplace

data class LiveData(
    var cid: String? = null,
    var description: String? = null,
    var hosted_meeting: Boolean? = null,
    var is_zoom: Boolean? = null,
    var jitsi_id: String? = null,
    var room_name: String? = null,
    var start_time: String? = null,
    var title: String? = null,
    var url: String? = null,
    var zoom_password: String? = null
)
