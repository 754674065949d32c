/*
 * Each operation hands ApiViewModel.send its Call, a loader LiveData, an error LiveData and a
 * block that publishes the body. Login and the response LiveData are read through getters, while
 * the change and reset loaders and errors are public mutable properties. Koin builds instances
 * through a viewModel definition.
 */
package com.talnenia.connect.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.RespLogin
import com.talnenia.connect.model.auth.ReqChangePassword
import com.talnenia.connect.model.auth.ReqFcmToken
import com.talnenia.connect.model.auth.ReqLogin
import com.talnenia.connect.model.auth.ReqResetPassword
import com.talnenia.connect.model.auth.RespMessage
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ApiViewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Login, FCM token, change and reset password. */
class LoginViewModel : ApiViewModel() {
    /**
     * The single Retrofit service that ApiUtils holds for the process.
     */
    private val userService = ApiUtils.userService
    /**
     * Nullable, so a null value can be posted; LoginViaEmailActivity ignores it.
     */
    private val userResult = MutableLiveData<RespLogin?>()
    private val userError = MutableLiveData<String>()
    private val userLoader = MutableLiveData<Boolean>()
    private val changePasswordResponse = MutableLiveData<RespMessage>()
    val changePasswordLoader = MutableLiveData<Boolean>()
    val changePasswordError = MutableLiveData<String>()
    private val resetPasswordResponse = MutableLiveData<RespMessage>()
    val resetPasswordLoader = MutableLiveData<Boolean>()
    val resetPasswordError = MutableLiveData<String>()

    fun userResult(): LiveData<RespLogin?> = userResult
    fun userError(): LiveData<String> = userError
    fun userLoader(): LiveData<Boolean> = userLoader
    fun changePasswordResponse(): LiveData<RespMessage> = changePasswordResponse
    fun resetPasswordResponse(): LiveData<RespMessage> = resetPasswordResponse

    /** [type] is "loginviaemail" or "loginviaphoneno". */
    fun makeLoginOnServer(username: String, password: String, type: String) =
        send(userService.login(ReqLogin(username, password, type)), userLoader, userError) { userResult.value = it }

    /** Not cancelled with the screen: LoginActivity finishes right after sending it. */
    fun sendTokenOnServer(fcm: String) = userService.sendFcmToken(token(), ReqFcmToken(fcm)).enqueue(object : Callback<RespMessage> {
        // Both outcomes are ignored, so a failed token upload leaves no trace on screen.
        override fun onResponse(call: Call<RespMessage>, response: Response<RespMessage>) {}
        override fun onFailure(call: Call<RespMessage>, t: Throwable) {}
    })

    /**
     * True only once SelectOrganisation has stored an organisation; a login alone does not set it.
     */
    fun isLoggedIn(): Boolean = Prefs.getBoolean("loggedIn", false)

    /**
     * The argument order differs from ReqChangePassword: newPassword comes before oldPassword
     * here. A null body still publishes an empty RespMessage, so observers see success.
     */
    fun changePassword(isAdmin: Boolean, email: String, newPassword: String, oldPassword: String) = send(
        userService.changePassword(token(), ReqChangePassword(isAdmin, email, oldPassword, newPassword)),
        changePasswordLoader, changePasswordError
    ) { changePasswordResponse.value = it ?: RespMessage() }

    /**
     * Authorised by the tempToken in the body, not by a session header.
     */
    fun resetPassword(tempToken: String, newPassword: String) = send(
        userService.resetPassword(ReqResetPassword(tempToken, newPassword)), resetPasswordLoader, resetPasswordError
    ) { resetPasswordResponse.value = it ?: RespMessage() }
}
