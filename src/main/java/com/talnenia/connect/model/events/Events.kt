/*
 * One item of the events answer; every field is nullable and defaults to null.
 */
package com.talnenia.connect.model.events

data class RespEvent(
    var title: String? = null,
    var description: String? = null,
    var type: String? = null,
    var scheduleStart: String? = null,
    var scheduleEnd: String? = null,
    var joinUrl: String? = null
)
