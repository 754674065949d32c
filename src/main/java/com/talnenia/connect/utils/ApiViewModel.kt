package com.talnenia.connect.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.auth.RespMessage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/** Base of the view models: sends backend calls and cancels those still pending. */
open class ApiViewModel : ViewModel() {
    private val pending = ArrayList<Call<*>>()

    protected fun token(): String = "Bearer " + Prefs.getString("token", " ")

    /**
     * [loader] is true while [call] runs and false after. A 200 hands its body to [onOk]; any other
     * answer posts its {"message"} to [error], a failure "No internet connection" (network) or its message.
     */
    protected fun <T> send(call: Call<T>, loader: MutableLiveData<Boolean>?, error: MutableLiveData<String>?, onOk: (T?) -> Unit) {
        pending.add(call)
        loader?.value = true
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                pending.remove(call)
                loader?.value = false
                if (response.code() == 200) onOk(response.body()) else error?.value = messageOf(response)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                pending.remove(call)
                loader?.value = false
                if (!call.isCanceled) error?.value = if (t is IOException) "No internet connection" else t.message ?: "Request failed"
            }
        })
    }

    private fun messageOf(response: Response<*>): String = try {
        Gson().fromJson(response.errorBody()?.string(), RespMessage::class.java)?.message
    } catch (e: Exception) {
        null
    } ?: "Request failed (${response.code()})"

    fun disposeElements() {
        pending.toList().forEach { it.cancel() }
        pending.clear()
    }

    override fun onCleared() = disposeElements()
}
