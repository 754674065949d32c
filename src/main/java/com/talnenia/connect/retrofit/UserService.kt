/*
 * Retrofit builds an implementation of this interface in ApiUtils and turns each method into a
 * request on its base URL. Every path here is relative, so it is appended to that base. Each
 * method returns a Call that sends nothing until it is executed or enqueued, and Gson converts
 * bodies both ways. Six calls carry no Authorization header: fetchOrgFromPkg, login,
 * forgotPassword, resetPassword, register and fetchOrgBatches.
 */
package com.talnenia.connect.retrofit

import com.talnenia.connect.data.model.practice.Videos
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.model.user.RespLogin
import com.talnenia.connect.model.auth.ReqById
import com.talnenia.connect.model.auth.ReqChangePassword
import com.talnenia.connect.model.auth.ReqFcmToken
import com.talnenia.connect.model.auth.ReqForgotPassword
import com.talnenia.connect.model.auth.ReqLogin
import com.talnenia.connect.model.auth.ReqResetPassword
import com.talnenia.connect.model.auth.RespMessage
import com.talnenia.connect.model.auth.RespTempToken
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.ReqLogStudentVisit
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.model.content.RespLogStudentVisit
import com.talnenia.connect.model.dashboard.RespAllContent
import com.talnenia.connect.model.events.RespEvent
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.model.profile.ReqUpdateProfile
import com.talnenia.connect.model.profile.RespUpdateProfile
import com.talnenia.connect.model.profile.RespUpload
import com.talnenia.connect.model.quiz.RespQuizAttempt
import com.talnenia.connect.model.quiz.RespSubmitResponse
import com.talnenia.connect.model.selfonboarding.OrgBatch
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.ReqRegister
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.model.zoom.ReqZoomKey
import com.talnenia.connect.model.zoom.ReqZoomLeacture
import com.talnenia.connect.model.zoom.RespZoomKey
import com.talnenia.connect.model.zoom.RespZoomLecture
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/** The backend's REST calls. A token argument is sent as "Bearer <token>". */
interface UserService {
    /**
     * {packageName} is filled from the argument, which Retrofit URL-encodes, and ReqOrgId goes as
     * the JSON body.
     */
    @POST("org/package/{packageName}")
    fun fetchOrgFromPkg(@Path("packageName") packageName: String, @Body body: ReqOrgId): Call<RespOrgId>

    /**
     * Its RespLogin carries the session token, which LoginViaEmailActivity stores in Prefs under
     * "token".
     */
    @POST("auth/login")
    fun login(@Body body: ReqLogin): Call<RespLogin>

    @POST("user/fcm-token")
    fun sendFcmToken(@Header("Authorization") token: String, @Body body: ReqFcmToken): Call<RespMessage>

    @POST("auth/change-password")
    fun changePassword(@Header("Authorization") token: String, @Body body: ReqChangePassword): Call<RespMessage>

    /**
     * The answer's tempToken is what resetPassword needs later; this call itself needs no session.
     */
    @POST("auth/forgot-password")
    fun forgotPassword(@Body body: ReqForgotPassword): Call<RespTempToken>

    @POST("auth/reset-password")
    fun resetPassword(@Body body: ReqResetPassword): Call<RespMessage>

    @POST("auth/register")
    fun register(@Body body: ReqRegister): Call<RespMessage>

    /**
     * A GET with no body; the JSON array maps straight to OrgBatch items.
     */
    @GET("org/{orgId}/batches")
    fun fetchOrgBatches(@Path("orgId") orgId: String): Call<List<OrgBatch>>

    @GET("user/profile")
    fun getUserProfile(@Header("Authorization") token: String): Call<Profile>

    @POST("user/profile")
    fun updateUserInfo(@Header("Authorization") token: String, @Body body: ReqUpdateProfile): Call<RespUpdateProfile>

    @Multipart
    @POST("upload")
    fun uploadFile(@Header("Authorization") token: String, @Part file: MultipartBody.Part): Call<RespUpload>

    @POST("content/folders")
    fun fetchAllContent(@Header("Authorization") token: String, @Body body: ReqById): Call<List<RespAllContent>>

    /**
     * Takes the same request body as fetchSubFolderContent; only the path differs.
     */
    @POST("content/folder")
    fun fetchFolderWiseContent(@Header("Authorization") token: String, @Body body: ReqFolderWiseContent): Call<List<RespFolderWiseContent>>

    @POST("content/subfolder")
    fun fetchSubFolderContent(@Header("Authorization") token: String, @Body body: ReqFolderWiseContent): Call<List<RespFolderWiseContent>>

    @POST("lectures/sections")
    fun fetchEncryptedVideoDetails(@Header("Authorization") token: String, @Body body: ReqVideoDetails): Call<List<RespVideoDetails>>

    /**
     * Logs a lecture visit; the answer carries only a message.
     */
    @POST("lectures/visit")
    fun logStudentVisit(@Header("Authorization") token: String, @Body body: ReqLogStudentVisit): Call<RespLogStudentVisit>

    /**
     * The answer is a list of wrappers, each holding one nullable Batches.
     */
    @POST("batches/user")
    fun fetchBatchByOrgId(@Header("Authorization") token: String, @Body body: ReqUserBatches): Call<List<RespUserBatches>>

    /**
     * Unlike most calls here, the answer is one object whose response list holds the meetings.
     */
    @POST("zoom/meetings")
    fun fetchZoomMeetingByBatchV2(@Header("Authorization") token: String, @Body body: ReqZoomLeacture): Call<RespZoomLecture>

    @POST("zoom/keys")
    fun fetchZoomMeetingKeys(@Header("Authorization") token: String, @Body body: ReqZoomKey): Call<RespZoomKey>

    @POST("events")
    fun fetchEvents(@Header("Authorization") token: String, @Body body: ReqById): Call<List<RespEvent>>

    /**
     * QuizActivity turns this answer's previous list into the ids of questions already attempted.
     */
    @POST("quiz/attempt")
    fun fetchQuizAttempt(@Header("Authorization") token: String, @Body body: ReqById): Call<RespQuizAttempt>

    @POST("quiz/response")
    fun sendQuizResponse(@Header("Authorization") token: String, @Body body: Map<String, @JvmSuppressWildcards Any>): Call<RespSubmitResponse>

    @POST("videos/reference")
    fun fetchReferenceVideos(@Header("Authorization") token: String, @Body body: ReqById): Call<List<Videos>>
}
