/*
 * Registers a new user into a batch. onCreate takes the organisation id from the package's
 * organisation list in Hawk, loads that organisation's batches into a spinner and wires the
 * register button, which sends the form together with the chosen batch. Both requests report
 * non-200 answers through the message field of the error body and network failures through the
 * exception message. A successful registration shows the server's message and closes the screen.
 */
package com.talnenia.connect.views.selfonboarding

import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.model.auth.RespMessage
import com.talnenia.connect.model.selfonboarding.OrgBatch
import com.talnenia.connect.model.selfonboarding.ReqRegister
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_org_batches.*
import okhttp3.ResponseBody
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Self-registration into a batch of this package's organisation. */
class OrgBatchesActivity : AppCompatActivity() {
    private val utils: Utils by inject()
    val userService = ApiUtils.getUserService()
    /**
     * First entry of "allorgforpackage", or empty when none is stored; the same id goes into both
     * requests.
     */
    var orgId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_org_batches)
        // Hawk.get returns null for an absent key, so a missing list falls back to an empty id.
        orgId = Hawk.get<ArrayList<String>>("allorgforpackage")?.firstOrNull() ?: ""
        userService.fetchOrgBatches(orgId).enqueue(object : Callback<List<OrgBatch>> {
            override fun onResponse(call: Call<List<OrgBatch>>, response: Response<List<OrgBatch>>) {
                if (response.code() == 200) {
                    // ArrayAdapter shows each batch through its toString.
                    spBatches.adapter = ArrayAdapter(this@OrgBatchesActivity, android.R.layout.simple_spinner_item, response.body()!!)
                } else {
                    utils.showError(messageOf(response.errorBody()))
                }
            }

            override fun onFailure(call: Call<List<OrgBatch>>, t: Throwable) {
                utils.showError(t.message)
            }
        })
        btRegister.setOnClickListener {
            val req = ReqRegister(etName.text.toString(), etEmail.text.toString(), etPhone.text.toString(),
                etPassword.text.toString(), orgId, (spBatches.selectedItem as OrgBatch?)?._id ?: "")
            userService.register(req).enqueue(object : Callback<RespMessage> {
                override fun onResponse(call: Call<RespMessage>, response: Response<RespMessage>) {
                    if (response.code() == 200) {
                        utils.showMessage(response.body()?.message)
                        // The screen closes only on 200, so the form stays filled in after an
                        // error.
                        finish()
                    } else {
                        utils.showError(messageOf(response.errorBody()))
                    }
                }

                override fun onFailure(call: Call<RespMessage>, t: Throwable) {
                    utils.showError(t.message)
                }
            })
        }
    }

    /**
     * Parses the error body as RespMessage; string() consumes the body, so it can be read only
     * once, and a null or empty body gives a null message.
     */
    private fun messageOf(body: ResponseBody?) = Gson().fromJson(body?.string(), RespMessage::class.java)?.message
}
