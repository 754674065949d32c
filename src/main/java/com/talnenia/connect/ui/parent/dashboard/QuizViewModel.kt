/*
 * Fetches the events of the organisation stored as my_organization and publishes the list to
 * getEventData observers.
 */
package com.talnenia.connect.ui.parent.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.auth.ReqById
import com.talnenia.connect.model.events.RespEvent
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ApiViewModel

/** The events of the chosen organisation. */
class QuizViewModel : ApiViewModel() {
    private val eventData = MutableLiveData<List<RespEvent>?>()

    fun getEventData(): LiveData<List<RespEvent>?> = eventData

    /**
     * Null loader and error LiveData are passed, so this call gives screens no progress or error
     * feed.
     */
    fun getEventsCall() = send(
        ApiUtils.userService.fetchEvents(token(), ReqById(orgId = Prefs.getString("my_organization", ""))), null, null
    ) { eventData.value = it }
}
