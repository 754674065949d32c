/*
 * Sets up the home screen: a heading from Prefs, a live-class fragment, navigation buttons and a
 * content-folder list fetched from the server. The events, profile and password buttons open their
 * screens directly. The videos, quiz and reference-video buttons go through openForBatch, which
 * needs a batch id already stored under current_lecture_batch_id. The folder list is filled later,
 * when fetchAllContent answers, using the token and organisation id stored at login.
 */
package com.talnenia.connect.views.homepage

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.auth.ReqById
import com.talnenia.connect.model.dashboard.RespAllContent
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import com.talnenia.connect.ui.parent.practice.referencefragment.ReferenceVideosActivity
import com.talnenia.connect.ui.parent.profile.ChangePasswordActivity
import com.talnenia.connect.ui.parent.profile.EditProfileActivity
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.content.VideoDetailsActivity
import com.talnenia.connect.views.dashboard.DashboardFolderAdapter
import com.talnenia.connect.views.events.EventsActivity
import com.talnenia.connect.views.liveclass.fragment.CoachingLiveFragment
import kotlinx.android.synthetic.main.activity_homepage.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The user's home: content folders, live classes and the entries to the other screens. */
class HomepageActivity : AppCompatActivity() {
    private val utils: Utils by inject()
    /**
     * Shared service from ApiUtils; the call is enqueued and answered through a Retrofit callback.
     */
    val userService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homepage)
        tvHeading.text = Prefs.getString("app_name", "")
        // The fragment is placed only on first creation; after a recreation the fragment manager
        // restores it, and replacing it again would discard the restored instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.flLiveClasses, CoachingLiveFragment.newInstance()).commit()
        }
        btEvents.setOnClickListener { startActivity(Intent(this, EventsActivity::class.java)) }
        btEditProfile.setOnClickListener { startActivity(Intent(this, EditProfileActivity::class.java)) }
        btChangePassword.setOnClickListener { startActivity(Intent(this, ChangePasswordActivity::class.java)) }
        // VideoDetailsActivity receives the batch id under the extra "cid", while the other two
        // screens receive it under "batchId".
        btVideos.setOnClickListener { openForBatch(VideoDetailsActivity::class.java, "cid") }
        btQuiz.setOnClickListener { openForBatch(QuizActivity::class.java, "batchId") }
        btReferenceVideos.setOnClickListener { openForBatch(ReferenceVideosActivity::class.java, "batchId") }
        rvFolders.layoutManager = LinearLayoutManager(this)
        // With no stored token the header becomes "Bearer " followed by the single-space default,
        // not an empty value.
        val token = "Bearer ${Prefs.getString("token", " ")}"
        // The organisation id is the one stored under "my_organization" when the user picks an
        // organisation.
        userService.fetchAllContent(token, ReqById(orgId = Prefs.getString("my_organization", "")))
            .enqueue(object : Callback<List<RespAllContent>> {
                override fun onResponse(call: Call<List<RespAllContent>>, response: Response<List<RespAllContent>>) {
                    // Only a 200 fills the list; any other code leaves it empty and shows nothing.
                    if (response.code() == 200) {
                        rvFolders.adapter = DashboardFolderAdapter(this@HomepageActivity, response.body()!!)
                    }
                }

                // Network or conversion failures show the throwable's message, and the list stays
                // empty.
                override fun onFailure(call: Call<List<RespAllContent>>, t: Throwable) {
                    utils.showError(t.message)
                }
            })
    }

    /** Opens a screen for the batch chosen in the live-class spinner, or asks to wait for one. */
    private fun openForBatch(cls: Class<*>, key: String) {
        val batchId = Prefs.getString("current_lecture_batch_id", "")
        // A blank id, including the empty default when nothing was stored, stops navigation and
        // shows a message instead.
        if (batchId.isBlank()) {
            utils.showMessage("No batch chosen yet")
        } else {
            startActivity(Intent(this, cls).putExtra(key, batchId))
        }
    }
}
