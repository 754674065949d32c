package com.talnenia.connect.utils

import com.talnenia.connect.model.dashboard.LiveClasses
import java.time.Instant
import java.time.format.DateTimeParseException

/** Orders live classes by start_time (ISO UTC stamps), earliest first; unparseable stamps go last. */
object DateComparator : Comparator<LiveClasses> {
    private val order = compareBy<LiveClasses, Instant?>(nullsLast()) { startOf(it) }

    private fun startOf(liveClass: LiveClasses): Instant? = try {
        Instant.parse(liveClass.start_time)
    } catch (e: DateTimeParseException) {
        null
    }

    override fun compare(a: LiveClasses, b: LiveClasses): Int = order.compare(a, b)
}
