/*
 * Lets the user either change a password (old plus new) or reset it with a temporary token,
 * depending on the "reset_password" intent extra. onCreate reads the extras before setupUI so that
 * the correct button handler is installed. It then observes LoginViewModel's responses, loaders
 * and errors for both flows. A successful change shows a message and goes back. A successful reset
 * reopens AuthActivity and finishes this screen. Both flows require the new password and its
 * repeat to match and each to be at least six characters.
 */
package com.talnenia.connect.ui.parent.profile

import android.content.Intent
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.addTextChangedListener

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ui.login.AuthActivity
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils

import kotlinx.android.synthetic.main.activity_change_password.*

import org.koin.android.ext.android.inject

class ChangePasswordActivity : AppCompatActivity() {

    private val loginViewModel: LoginViewModel by inject()
    private val utils: Utils by inject()
    /**
     * This defaults to false, so the change mode is used when the extra is missing.
     */
    private var resetPassword = false
    /**
     * This falls back to empty when the extra is missing, and it is sent only in reset mode.
     */
    private var tempToken: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        resetPassword = intent.getBooleanExtra("reset_password", false)
        tempToken = intent.getStringExtra("temp_token") ?: ""
        setupUI()
        // The observers follow this activity's lifecycle. A change response with no message still
        // shows the default text before going back.
        loginViewModel.changePasswordResponse().observe(this) {
            utils.showMessage(it.message ?: "Password changed successfully")
            super.onBackPressed()
        }
        // Both loaders drive the same progress bar and button, so the button stays hidden while
        // either request runs.
        loginViewModel.changePasswordLoader.observe(this) {
            pb.visibility = if (it) VISIBLE else GONE
            btnChange.visibility = if (it) GONE else VISIBLE
        }
        loginViewModel.changePasswordError.observe(this) {
            utils.showError(it)
        }
        loginViewModel.resetPasswordResponse().observe(this) {
            utils.showMessage(
                it.message ?: "Password changed successfully\nLogin with the new password"
            )
            // NEW_TASK plus CLEAR_TOP starts the login screen, and finish() removes this screen,
            // so the user signs in again with the new password.
            val intent = Intent(this, AuthActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            startActivity(intent)
            finish()
        }
        loginViewModel.resetPasswordLoader.observe(this) {
            pb.visibility = if (it) VISIBLE else GONE
            btnChange.visibility = if (it) GONE else VISIBLE
        }
        loginViewModel.resetPasswordError.observe(this) {
            utils.showError(it)
        }
    }

    private fun setupUI() {
        if (resetPassword) {
            tvTitle.text = getString(R.string.reset_password)
            // In reset mode the token replaces the old password, so that field is hidden.
            ViewUtils.hide(tilOldPassword)
            btnChange.setOnClickListener {
                val newPassword = etNewPassword.text.toString()
                val reNewPassword = etReNewPassword.text.toString()
                // A length greater than 5 means at least 6 characters. Six spaces pass the length
                // check but fail isNotBlank and are rejected.
                if (newPassword.isNotBlank() && newPassword.length > 5 && reNewPassword.isNotBlank() && reNewPassword.length > 5 && newPassword == reNewPassword) {
                    loginViewModel.resetPassword(tempToken, newPassword)
                } else {
                    // A mismatch is reported on its own. Length errors appear only when the two
                    // entries are equal: "abc" and "abc" mark both fields, while "abcdef" and
                    // "abcdeg" show only the mismatch.
                    if (newPassword != reNewPassword) {
                        tilReNewPassword.error = "Passwords do not match"
                        // The error clears as soon as the repeat field is edited.
                        etReNewPassword.addTextChangedListener { tilReNewPassword.error = null }
                    } else {
                        if (newPassword.isBlank() || newPassword.length <= 5) {
                            tilNewPassword.error = "Password should be at least 6 characters"
                        }
                        if (reNewPassword.isBlank() || reNewPassword.length <= 5) {
                            tilReNewPassword.error = "Password should be at least 6 characters"
                        }
                        // Editing either new-password field clears both errors, since either edit
                        // can change whether they match.
                        etNewPassword.addTextChangedListener {
                            tilNewPassword.error = null
                            tilReNewPassword.error = null
                        }
                        etReNewPassword.addTextChangedListener {
                            tilNewPassword.error = null
                            tilReNewPassword.error = null
                        }
                    }
                }
            }
        } else {
            btnChange.setOnClickListener {
                val oldPassword = etOldPassword.text.toString()
                val newPassword = etNewPassword.text.toString()
                val reNewPassword = etReNewPassword.text.toString()
                // Only lengths are checked here, so unlike reset mode, a blank entry of six or
                // more characters passes.
                if (oldPassword.length > 5 && newPassword.length > 5 && reNewPassword.length > 5 && newPassword == reNewPassword) {
                    // The email comes from the "my_organization" preference, which defaults to
                    // empty.
                    val email = Prefs.getString("my_organization", "")
                    loginViewModel.changePassword(false, email, newPassword, oldPassword)
                    // The button and progress bar are switched immediately, before
                    // changePasswordLoader reports.
                    ViewUtils.hide(btnChange)
                    ViewUtils.show(pb)
                } else {
                    if (newPassword != reNewPassword) {
                        tilReNewPassword.error = "Passwords do not match"
                        etReNewPassword.addTextChangedListener { tilReNewPassword.error = null }
                    } else {
                        if (oldPassword.length <= 5) {
                            tilOldPassword.error = "Password should be at least 6 characters"
                        }
                        if (newPassword.length <= 5) {
                            tilNewPassword.error = "Password should be at least 6 characters"
                        }
                        if (reNewPassword.length <= 5) {
                            tilReNewPassword.error = "Password should be at least 6 characters"
                        }
                        // Each field's error is cleared when the user edits that field.
                        etOldPassword.addTextChangedListener { tilOldPassword.error = null }
                        etNewPassword.addTextChangedListener {
                            tilNewPassword.error = null
                            tilReNewPassword.error = null
                        }
                        etReNewPassword.addTextChangedListener {
                            tilNewPassword.error = null
                            tilReNewPassword.error = null
                        }
                    }
                }
            }
        }
        // The back button leaves this screen without sending any request.
        ibBack.setOnClickListener { super.onBackPressed() }

    }
}
