/*
 * Initialises the Zoom SDK with the key pair from the intent. Once initialisation reports success,
 * it joins the meeting whose number and password also come from the intent, with the stored user
 * name as display name. Whatever the outcome, done hides the progress animation and writes a
 * status line. The views are bound in onCreate through the generated binding class and released in
 * onDestroy, so llMeetingProgress and tvStatus are usable only in between.
 */
package com.talnenia.connect.zoom

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import butterknife.Unbinder
import com.airbnb.lottie.LottieAnimationView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import us.zoom.sdk.JoinMeetingParams
import us.zoom.sdk.MeetingError
import us.zoom.sdk.ZoomError
import us.zoom.sdk.ZoomSDK
import us.zoom.sdk.ZoomSDKInitializeListener

/** Joins the Zoom meeting named in the extras and shows the outcome in tvStatus. */
class ZoomCallActivity : AppCompatActivity() {

    // Bound by ZoomCallActivity_ViewBinding (no @BindView, so kapt writes no second binding).
    lateinit var llMeetingProgress: LottieAnimationView
    lateinit var tvStatus: TextView
    /**
     * Holds the binding so onDestroy can release it; it is null until onCreate runs.
     */
    private var unbinder: Unbinder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom_call)
        // Must follow setContentView, because the binding looks its views up in the inflated
        // layout.
        unbinder = ZoomCallActivity_ViewBinding(this)
        // Missing extras become empty strings rather than null.
        val meetingNo = intent.getStringExtra("meetingno") ?: ""
        val password = intent.getStringExtra("password") ?: ""
        // The join waits for this callback, so it is attempted only after a successful
        // initialisation result.
        ZoomSDK.getInstance().initialize(this, intent.getStringExtra("apikey"), intent.getStringExtra("secretkey"),
            object : ZoomSDKInitializeListener {
                override fun onZoomSDKInitializeResult(errorCode: Int, internalErrorCode: Int) {
                    if (errorCode != ZoomError.ZOOM_ERROR_SUCCESS) {
                        done("Could not initialise meeting service (error $errorCode)")
                    } else {
                        join(meetingNo, password)
                    }
                }
            })
    }

    private fun join(meetingNo: String, password: String) {
        val params = JoinMeetingParams()
        params.meetingNo = meetingNo
        params.password = password
        params.displayName = Prefs.getString("userName", "")
        // joinMeetingWithParams returns an error code straight away; only MEETING_ERROR_SUCCESS is
        // reported as joined.
        val result = ZoomSDK.getInstance().meetingService.joinMeetingWithParams(this, params)
        done(if (result == MeetingError.MEETING_ERROR_SUCCESS) "Joined meeting $meetingNo" else "Could not join meeting (error $result)")
    }

    private fun done(status: String) {
        llMeetingProgress.visibility = View.GONE
        tvStatus.text = status
    }

    override fun onDestroy() {
        // Releases the view references taken in onCreate.
        unbinder?.unbind()
        super.onDestroy()
    }
}
