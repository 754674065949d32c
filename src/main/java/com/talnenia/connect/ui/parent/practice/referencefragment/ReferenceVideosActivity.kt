/*
 * Shows the reference videos of one batch in a list and opens a tapped video's link in whatever
 * app handles it. The list is fetched once in onCreate; its reply replaces the adapter, and a
 * failure shows a toast.
 */
package com.talnenia.connect.ui.parent.practice.referencefragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.practice.Videos
import com.talnenia.connect.model.auth.ReqById
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_reference_videos.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The reference videos of the batch in extra "batchId"; a tapped video's link opens outside. */
class ReferenceVideosActivity : AppCompatActivity() {
    /**
     * Koin resolves this lazily, on first use in onFailure.
     */
    private val utils: Utils by inject()
    val userService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reference_videos)
        rvReferenceVideos.layoutManager = LinearLayoutManager(this)
        // A missing saved token still gives "Bearer " followed by a space.
        val token = "Bearer ${Prefs.getString("token", " ")}"
        // A missing "batchId" extra is sent as an empty id rather than skipping the call.
        userService.fetchReferenceVideos(token, ReqById(batchId = intent.getStringExtra("batchId") ?: ""))
            .enqueue(object : Callback<List<Videos>> {
                override fun onResponse(call: Call<List<Videos>>, response: Response<List<Videos>>) {
                    // Any other status leaves the list empty with no message.
                    if (response.code() == 200) {
                        rvReferenceVideos.adapter = ContentVideosAdapter(response.body()!!) { link ->
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                        }
                    }
                }

                override fun onFailure(call: Call<List<Videos>>, t: Throwable) {
                    // A null message shows as "Something went wrong".
                    utils.showError(t.message)
                }
            })
    }
}
