/*
 * Loads the user's profile and uploads a profile picture through the shared send helper, which
 * feeds their results into LiveData. Calls still pending are cancelled when the view model is
 * cleared.
 */
package com.talnenia.connect.ui.parent.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.model.profile.RespUpdateProfile
import com.talnenia.connect.model.profile.RespUpload
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ApiViewModel
import okhttp3.MultipartBody

/** The user's profile and picture upload. */
class ProfileViewModel : ApiViewModel() {
    private val userService = ApiUtils.userService
    /**
     * True while the profile fetch runs, then false; the upload does not drive it.
     */
    private val profileLoader = MutableLiveData<Boolean>()
    private val profileData = MutableLiveData<Profile?>()
    /**
     * Shared by both calls, so an observer cannot tell which one failed.
     */
    private val profileError = MutableLiveData<String>()
    private val updatedProfile = MutableLiveData<RespUpdateProfile>()
    private val uploadedFile = MutableLiveData<RespUpload?>()

    fun profileLoader(): LiveData<Boolean> = profileLoader
    fun profileData(): LiveData<Profile?> = profileData
    fun profileError(): LiveData<String> = profileError
    fun updatedProfile(): LiveData<RespUpdateProfile> = updatedProfile
    fun uploadedFile(): LiveData<RespUpload?> = uploadedFile

    /**
     * A 200 reply's body, possibly null, becomes profileData.
     */
    fun getUserProfile() = send(userService.getUserProfile(token()), profileLoader, profileError) { profileData.value = it }

    /**
     * Sends no loader state, so the screen shows no progress for uploads.
     */
    fun uploadFileToServer(body: MultipartBody.Part) =
        send(userService.uploadFile(token(), body), null, profileError) { uploadedFile.value = it }
}
