/*
 * Tests the change-password, reset-password, edit-profile and picture screens against the test
 * backend, each with a newly registered user. The top-level open() extension builds
 * HomepageActivity, waits until home has stored a batch id, clicks the given button and builds the
 * target activity from the intent home started. The private helpers fill a form and return its
 * field errors, wait for a given snackbar text, write JPEG files and answer a pending picker with
 * a chosen file.
 */
package com.talnenia.connect.ui.parent.profile

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE as WRITE
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings.Secure
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.connect.talnenia.R
import com.google.android.material.R.id.snackbar_text
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppTest
import com.talnenia.connect.model.selfonboarding.ReqRegister
import com.talnenia.connect.retrofit.ApiUtils.userService
import com.talnenia.connect.ui.login.*
import com.talnenia.connect.views.doubt.ImgUploadActivity
import com.talnenia.connect.views.homepage.HomepageActivity
import kotlinx.android.synthetic.main.activity_auth.*
import kotlinx.android.synthetic.main.activity_change_password.*
import kotlinx.android.synthetic.main.activity_edit_profile.*
import kotlinx.android.synthetic.main.activity_img_upload.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The click waits until home has stored a non-empty current_lecture_batch_id; nextStartedActivity
 * takes the intent that the click started.
 */
fun <T : Activity> AppTest.open(cls: Class<T>, button: Int): T {
    val home = buildActivity(HomepageActivity::class.java).setup().get()
    waitFor { Prefs.getString("current_lecture_batch_id", "") != "" }
    home.findViewById<View>(button).performClick()
    return buildActivity(cls, shadowOf(home).nextStartedActivity).setup().get()
}

class ProfileScreensTest : AppTest() {
    /**
     * nanoTime gives each test instance its own address, so registration does not collide with
     * users from earlier tests.
     */
    private val email = "u${System.nanoTime()}@t.test"

    @Before
    fun newUser() {
        // substring(6, 16) takes ten characters from index 6, which lie inside the nanoTime digits
        // when that number has at least 15 digits.
        userService.register(ReqRegister("New", email, email.substring(6, 16), "pass11", "org_main", "b_math")).execute()
        signIn(email, "pass11")
    }

    /**
     * Reads the avatar from the profile API with the stored token; the !! fails the test if there
     * is no body.
     */
    private fun avatar() = userService.getUserProfile("Bearer " + Prefs.getString("token", "")).execute().body()!!.extras.avatar

    /**
     * Returns the three field errors in form order, so a test can compare them as one list.
     */
    private fun ChangePasswordActivity.submit(old: String, new: String, again: String = new) = run {
        etOldPassword.setText(old)
        etNewPassword.setText(new)
        etReNewPassword.setText(again)
        btnChange.performClick()
        listOf(tilOldPassword.error, tilNewPassword.error, tilReNewPassword.error)
    }

    /**
     * The default snack is the blank-username message, which the first two saves in editProfile
     * expect.
     */
    private fun EditProfileActivity.save(name: String, mail: String, snack: String = "Username should not be blank ") {
        fullNameEditText.setText(name)
        emailEditText.setText(mail)
        // Earlier snackbars are dropped, so the wait below can match only the one this click
        // shows.
        dropSnackbars()
        btSaveChanges.performClick()
        // The newest snackbar is taken as the last child of outer's parent.
        waitFor { (outer.parent as ViewGroup).run { getChildAt(childCount - 1) }.findViewById<TextView>(snackbar_text)?.text.toString() == snack }
    }

    /**
     * A 1200 by 900 RGB image (type 1) written as JPEG to a temp file.
     */
    private fun jpeg() = File.createTempFile("pic", ".jpg").also { ImageIO.write(BufferedImage(1200, 900, 1), "jpg", it) }

    /**
     * Answers the activity's pending startActivityForResult with RESULT_OK and the file's URI.
     */
    private fun pick(a: Activity, f: File) = shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))

    @Test
    fun changePassword() {
        val s = open(ChangePasswordActivity::class.java, R.id.btChangePassword)
        // Only the retype field reports the mismatch.
        assertEquals(listOf(null, null, "Passwords do not match"), s.submit("abc", "abcdef", "abcdeg"))
        s.etReNewPassword.setText("abcdef")
        // Correcting the retype clears its error without another submit.
        assertEquals(null, s.tilReNewPassword.error)
        // With "abc" and "abcde", all three fields report the length rule, so the old password is
        // checked too.
        assertEquals(List(3) { "Password should be at least 6 characters" }, s.submit("abc", "abcde"))
        s.submit("wrong1", "new222")
        waitFor { toast() == "Old password is incorrect" }
        s.submit("pass11", "new222")
        waitFor { s.isFinishing }
        assertEquals("Password changed successfully", toast())
        // Signing in with the new password proves the change reached the backend.
        signIn(email, "new222")
    }

    @Test
    fun resetPassword() {
        val auth = buildActivity(AuthActivity::class.java).setup().get()
        auth.etUsername.setText(email)
        auth.btSubmit.performClick()
        waitFor { shadowOf(auth).peekNextStartedActivity() != null }
        val r = shadowOf(auth).nextStartedActivity
        val s = buildActivity(ChangePasswordActivity::class.java, r).setup().get()
        // Reset mode hides the old-password field and sets the title.
        assertEquals("false Reset Password", "${s.tilOldPassword.isShown} ${s.tvTitle.text}")
        s.submit("", "new333")
        waitFor { s.isFinishing }
        // Finishing starts the next screen with NEW_TASK and CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(s).nextStartedActivity.flags)
        signIn(email, "new333")
        // Reusing the same reset intent fails, so a reset token works only once.
        buildActivity(ChangePasswordActivity::class.java, r).setup().get().submit("", "new444")
        waitFor { toast() == "Invalid or expired token" }
    }

    @Test
    fun editProfile() {
        val s = open(EditProfileActivity::class.java, R.id.btEditProfile)
        // The image is checked only after the profile has been cached in Hawk.
        waitFor { Hawk.contains("profile") }
        assertEquals(true, s.profileImage.drawable != null)
        s.save("", "")
        // A name of " A" still gets the blank-username message.
        s.save(" A", "")
        s.save("A", "a@b", "Email format Invalid")
        s.save("A", "a@b.co", "Profile Successfully updated")
        // A freshly opened edit screen shows the saved email.
        assertEquals("a@b.co", "${open(EditProfileActivity::class.java, R.id.btEditProfile).emailEditText.text}")
        Prefs.putString("token", "expired")
        s.save("B", "a@b.co", "Profile update failed")
        // After the failed save the scroll view is visible (0) and the progress bar gone (8).
        assertEquals("0 8", "${s.profileScroll.visibility} ${s.pbProfile.visibility}")
    }

    @Test
    fun picture() {
        // The controller is kept so that the screen can be paused and resumed later.
        val c = buildActivity(EditProfileActivity::class.java).setup()
        val s = c.get()
        s.editPic.performClick()
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        waitFor { shadowOf(s).lastRequestedPermission?.requestCode == 1 }
        shadowOf(s.application).grantPermissions(WRITE)
        // Permission result 0 is PERMISSION_GRANTED, delivered with the request code the screen
        // asked with.
        s.onRequestPermissionsResult(1, arrayOf(WRITE), intArrayOf(0))
        pick(s, jpeg())
        waitFor { avatar() != "" }
        s.editPic.performClick()
        // The second tap on editPic is expected to open ImgUploadActivity.
        val up = buildActivity(ImgUploadActivity::class.java, shadowOf(s).nextStartedActivity).setup().get()
        up.btChooseImage.performClick()
        pick(up, jpeg())
        waitFor { up.isFinishing }
        val url = Prefs.getString("uploaded_image_url", "")
        // The edit screen is paused and resumed before saving, and the saved avatar must then
        // equal the URL the upload screen stored.
        c.pause().resume()
        s.btSaveChanges.performClick()
        waitFor { avatar() == url }
    }

    @Test
    fun publicHelpers() {
        Secure.putString(getApplication().contentResolver, Secure.ANDROID_ID, "a1b2")
        // getUUID returns the device's ANDROID_ID.
        assertEquals("a1b2", LoginActivity().getUUID(getApplication()))
        val s = EditProfileActivity()
        // Dots and underscores in the name part pass; two dots in a row fail.
        assertEquals(listOf(true, false), listOf("a.b_c@x.in", "a..b@x.in").map(s::checkEmailType))
        val f = jpeg()
        s.saveBitmapToFile(f)
        // saveBitmapToFile rewrites the 1200-pixel-wide file to 150 pixels wide.
        assertEquals(150, ImageIO.read(f).width)
    }
}
