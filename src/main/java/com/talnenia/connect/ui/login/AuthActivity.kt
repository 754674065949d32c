/*
 * Handles forgot password. The typed username goes to forgot-password, and a 200 answer opens
 * ChangePasswordActivity in reset mode with the temporary token. Any other code, or a network
 * failure, shows an error and leaves this screen open.
 */
package com.talnenia.connect.ui.login

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.google.gson.Gson
import com.talnenia.connect.model.auth.ReqForgotPassword
import com.talnenia.connect.model.auth.RespMessage
import com.talnenia.connect.model.auth.RespTempToken
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.parent.profile.ChangePasswordActivity
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_auth.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Forgot password: the backend answers a username with a temporary token for the reset screen. */
class AuthActivity : AppCompatActivity() {
    private val utils: Utils by inject()
    val userService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        btSubmit.setOnClickListener {
            // Each tap enqueues a new request. ApiUtils delivers callbacks on the main thread, so
            // starting an activity inside them is allowed.
            userService.forgotPassword(ReqForgotPassword(etUsername.text.toString())).enqueue(object : Callback<RespTempToken> {
                override fun onResponse(call: Call<RespTempToken>, response: Response<RespTempToken>) {
                    // Only status 200 counts as success; other 2xx codes go to the error branch.
                    if (response.code() == 200) {
                        val intent = Intent(this@AuthActivity, ChangePasswordActivity::class.java)
                        intent.putExtra("reset_password", true)
                        intent.putExtra("temp_token", response.body()!!.tempToken)
                        startActivity(intent)
                    } else {
                        // The error body is read as RespMessage. With no error body, fromJson gets
                        // null and returns null, so showError receives null.
                        utils.showError(Gson().fromJson(response.errorBody()?.string(), RespMessage::class.java)?.message)
                    }
                }

                override fun onFailure(call: Call<RespTempToken>, t: Throwable) {
                    utils.showError(t.message)
                }
            })
        }
        // Finishing after the start keeps Back from returning to this screen.
        tvBackToLogin.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }
}
