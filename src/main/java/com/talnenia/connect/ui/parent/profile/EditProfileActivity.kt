/*
 * Lets the user edit their profile fields and avatar, then sends the changes to the server. The
 * form is filled in three passes: first from Prefs, then from the Profile cached in Hawk, then
 * from the profile the view model fetches. Save checks the name and email, and
 * callUpdateprofileApi then posts the form through UserService. Only a 200 reply copies the values
 * back into Prefs. A gallery pick is shrunk in place by saveBitmapToFile and uploaded through the
 * view model. The URL it returns goes into imageUrl, which callImageUpdateApi then sends. onResume
 * and the save path can also overwrite imageUrl, so whichever runs last decides the avatar that
 * gets sent.
 */
package com.talnenia.connect.ui.parent.profile

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.user.Extras
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.model.profile.ReqUpdateProfile
import com.talnenia.connect.model.profile.RespUpdateProfile
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.doubt.ImgUploadActivity

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_edit_profile.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.android.ext.android.inject

import pl.aprilapps.easyphotopicker.EasyImage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfileActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    private val imageHelper: ImageHelper by inject()
    private val utils: Utils by inject()
    private val alertDialogHelper: AlertDialogHelper by inject()
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val profileViewModel: ProfileViewModel by inject()
    /**
     * Avatar URL sent as extras.avatar by both update calls. It is set from Prefs "userImage" in
     * onCreate, from "uploaded_image_url" in onResume, and from the upload result.
     */
    private var imageUrl: String = ""
    /**
     * preFillData fills this from the fetched profile, and an upload replaces its avatar. The
     * update calls build their own Extras from the form fields instead of reading this object.
     */
    private val extras: Extras = Extras()
    /**
     * The update calls use this service directly with a Retrofit callback, not the view model.
     */
    val userService: UserService = ApiUtils.getUserService()



    /**
     * The order of steps matters. The Prefs values are shown first. The Hawk profile then
     * overwrites name, city and state but leaves address, father's name and email alone.
     * getUserProfile runs last, so its observers refill the form once the network replies.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        tvToolbarHeading?.text = "Edit Profile"
        btToolbarBack.setOnClickListener{
            super.onBackPressed()
        }
        fullNameEditText.setText( Prefs.getString("userName",""))
        cityEditText.setText( Prefs.getString("usercity",""))
        stateEditText.setText( Prefs.getString("userstate",""))
        addressEditText.setText( Prefs.getString("address",""))
        fathersnameEditText.setText(Prefs.getString("fathresname",""))
        emailEditText.setText(Prefs.getString("email",""))
        imageHelper.loadProfileImage(profileImage, Prefs.getString("userImage", "https://images.example/default-avatar.png"))
        imageUrl= Prefs.getString("userImage", "https://images.example/default-avatar.png")

        btSaveChanges.setOnClickListener {
            // The name must be non-empty and must not start with a space, so " x" is rejected
            // while "x " passes. A non-blank email must match checkEmailType before the update
            // runs.
            if(fullNameEditText.text.toString().length!=0){
                if(fullNameEditText.text.toString()[0].toString() != " "){
                    if(emailEditText.text.toString().isNotBlank()){
                            if(checkEmailType(emailEditText.text.toString())) {

                                       // Hides the form behind the progress bar; both callback
                                       // branches of callUpdateprofileApi restore it.
                                       profileScroll?.visibility = View.GONE
                                       pbProfile?.visibility = View.VISIBLE
                                       callUpdateprofileApi()
                                    }else {
                                       utils.showSnack("Email format Invalid", outer)
                                    }
                    } else {
                        // With a blank email the update goes out without switching to the progress
                        // view, and an empty email is sent.
                        callUpdateprofileApi()

                    }

                } else {
                utils.showSnack("Username should not be blank ", outer)
            }
            } else {
                utils.showSnack("Username should not be blank ", outer)
            }
        }
        // The cached profile fills the form right away, before the network fetch returns.
        Hawk.get<Profile>("profile")?.let {
            preFillData(it)
        }
        editPic.setOnClickListener {
            // If utils.checkPermission passes, picking is handed to ImgUploadActivity. Otherwise
            // alertDialogHelper shows its dialog.
            if(utils.checkPermission()) {
               startActivity(Intent(this, ImgUploadActivity::class.java))

            } else {
                alertDialogHelper.showDialog(this)
            }

        }
        // Hides the spinner whenever the loader emits, whatever the value.
        profileViewModel.profileLoader().observe(this, Observer {
            progress.visibility = View.INVISIBLE
        })
        // Each fetched profile replaces the Hawk cache, so the next onCreate starts from it.
        profileViewModel.profileData().observe(this, Observer {
            it?.let {
                Hawk.put("profile", it)
                progress.visibility = View.GONE
                preFillData(it)
            }
        })
        profileViewModel.profileError().observe(this, Observer {
            utils.showError(it)
        })
        // After an update reply the profile is fetched again, so profileData refreshes the form.
        profileViewModel.updatedProfile().observe(this, Observer {
            utils.showSnack(it.message, outer)
            profileViewModel.getUserProfile()
        })
        profileViewModel.getUserProfile()
    }
    /**
     * Only the avatar, name, phone, city and state come from the server profile. The extras copy
     * keeps the same four extra fields for later.
     */
    private fun preFillData(user: Profile){
        imageHelper.loadProfileImage(profileImage, user.extras.avatar)
        fullNameEditText.setText(user.name, TextView.BufferType.EDITABLE)
        mob_number.setText(user.extras.parentPhone, TextView.BufferType.EDITABLE)
        cityEditText.setText(user.extras.city, TextView.BufferType.EDITABLE)
        stateEditText.setText(user.extras.state, TextView.BufferType.EDITABLE)
        with(extras){
            avatar = user.extras.avatar
            parentPhone = user.extras.parentPhone
            city = user.extras.city
            state = user.extras.state
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                // Only request code 1 is handled. The gallery opens only when the first permission
                // in the result is WRITE_EXTERNAL_STORAGE and it was granted.
                if (grantResults.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startGallery()
                } else {

                    utils.showMessage( "Not granted")
                }
            }
        }
    }


    private fun startGallery() {
        EasyImage.openGallery(this, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage turns the activity result into these callbacks. A cancel does nothing.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : EasyImage.Callbacks {
            override fun onImagesPicked(imageFiles: List<File>, type: Int) {
                // Only the first picked file is used, and it is shrunk and overwritten before
                // upload.
                val file = saveBitmapToFile(imageFiles[0])
                if (file != null) {
                    uploadFileToServer(MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/*"), file)))
                } else {
                    utils.showError("Unable to read the image")
                }
            }
            override fun onImagePickerError(e: Exception, type: Int) {
                utils.showError(e.message)
            }
            override fun onCanceled(type: Int) {}
        })
    }



    /**
     * Shows the spinner and starts the upload. The observer takes the returned URL as the new
     * avatar, stores it in Prefs "userImage", then calls callImageUpdateApi so the server profile
     * points at it.
     */
    private fun uploadFileToServer(body: MultipartBody.Part){
        progress.visibility = View.VISIBLE
        profileViewModel.uploadFileToServer(body)
        profileViewModel.uploadedFile().observe(this, Observer {
            it?.let {
                this.imageUrl = it.url
                extras.avatar = it.url
                Picasso.get().load(it.url).into(profileImage)
            Prefs.putString("userImage", imageUrl)
            callImageUpdateApi()
            }
        })
    }
    override fun onResume() {
        super.onResume()
        // "noimage" marks that there is no pending URL. Both outcomes of callUpdateprofileApi
        // write it, so a URL picked up here is not applied again on a later resume. A blank value
        // is also ignored.
        if (Prefs.getString("uploaded_image_url", "") !="noimage"){
            if(!Prefs.getString("uploaded_image_url", "").isNullOrBlank()) {
                Picasso.get().load(Prefs.getString("uploaded_image_url", "")).into(profileImage)
                this.imageUrl = Prefs.getString("uploaded_image_url", "")
            }
        }
    }

    /**
     * Clears this screen's disposables and the view model's.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (compositeDisposable.isDisposed.not()) {
            compositeDisposable.dispose()
        }
        profileViewModel.disposeElements()
    }

    /**
     * Builds the request from every form field plus imageUrl. If no token is stored, the header
     * becomes "Bearer" followed by two spaces.
     */
    fun callUpdateprofileApi(){
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val profileRequest = ReqUpdateProfile()
        val extraz = com.talnenia.connect.model.profile.Extras()

        extraz.avatar = imageUrl
        extraz.state= stateEditText.text.toString()
        extraz.city= cityEditText.text.toString()
        extraz.email= emailEditText.text.toString()
        extraz.address= addressEditText.text.toString()
        extraz.fathersName= fathersnameEditText.text.toString()
        profileRequest.name = fullNameEditText.text.toString()
        profileRequest.extras= extraz

        userService.updateUserInfo(token,profileRequest).enqueue(object : Callback<RespUpdateProfile>{


            override fun onFailure(call: Call<RespUpdateProfile>, t: Throwable) {
                utils.showSnack("Profile update failed", outer)
                // Clears the pending URL even though the save failed, so onResume stops showing
                // it.
                Prefs.putString("uploaded_image_url", "noimage")
                profileScroll?.visibility = View.VISIBLE
                pbProfile?.visibility = View.GONE
            }

            override fun onResponse(call: Call<RespUpdateProfile>, response: Response<RespUpdateProfile>) {

                // Only status 200 writes the edited fields to Prefs; any status restores the form
                // view. The keys must match the ones read in onCreate, including the "fathresname"
                // spelling.
                when (response.code()) {
                    200 -> {
                        utils.showSnack("Profile Successfully updated", outer)
                        Prefs.putString("uploaded_image_url", "noimage")
                        Prefs.putString("userImage", imageUrl)
                        Prefs.putString("userName",fullNameEditText.text.toString())
                        Prefs.putString("usercity",cityEditText.text.toString())
                        Prefs.putString("userstate",stateEditText.text.toString())
                        Prefs.putString("address",addressEditText.text.toString())
                        Prefs.putString("fathresname",fathersnameEditText.text.toString())
                        Prefs.putString("email",emailEditText.text.toString())
                    }
                    else -> utils.showSnack("Profile update failed", outer)
                }
                profileScroll?.visibility = View.VISIBLE
                pbProfile?.visibility = View.GONE

            }

        })

    }

    /**
     * Decodes twice: first only the bounds, then at a power-of-two sample size. The result is
     * written back over the same file as a JPEG at quality 100. Any exception returns null, which
     * onImagesPicked reports as an unreadable image. That includes a null file and an image
     * BitmapFactory cannot decode, where selectedBitmap is null.
     */
    fun saveBitmapToFile(file: File?): File? {
        try {

            // BitmapFactory options to downsize the image
            val o = BitmapFactory.Options()
            // With this set, decodeStream fills only outWidth and outHeight and allocates no
            // pixels.
            o.inJustDecodeBounds = true

            var inputStream = FileInputStream(file)
            BitmapFactory.decodeStream(inputStream, null, o)
            inputStream.close()

            // The new size we want to scale to
            val REQUIRED_SIZE = 75

            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            // The scale keeps doubling while halving again would keep both sides at 75 or more.
            // For a 1000x800 image, the scale goes 1, 2, 4, 8 and stops because 1000/8/2 is 62.
            // The bitmap then decodes at about 125x100.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {

                scale *= 2
            }

            val o2 = BitmapFactory.Options()
            // The stream is reopened because the bounds pass has already read and closed the first
            // one.
            o2.inSampleSize = scale
            inputStream = FileInputStream(file)

            val selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2)
            inputStream.close()

            // here i override the original image file
            file!!.createNewFile()
            val outputStream = FileOutputStream(file)

            selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.close()

            return file
        } catch (e: Exception) {
            return null
        }

    }

    fun checkEmailType(email: String): Boolean {
        val EMAIL_STRING = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
        val pattern = Pattern.compile(EMAIL_STRING)
        val matcher = pattern.matcher(email)
        return matcher.matches()
    }


    /**
     * Sends the same full request as callUpdateprofileApi right after an avatar upload. On 200 it
     * stores only the image, name, city and state in Prefs and restores the form view. Any other
     * status shows nothing, and a network failure shows a snack without restoring the view. It
     * never writes "uploaded_image_url".
     */
    fun callImageUpdateApi(){
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val profileRequest = ReqUpdateProfile()
        val extraz = com.talnenia.connect.model.profile.Extras()

        extraz.avatar = imageUrl
        extraz.state= stateEditText.text.toString()
        extraz.city= cityEditText.text.toString()
        extraz.email= emailEditText.text.toString()
        extraz.address= addressEditText.text.toString()
        extraz.fathersName= fathersnameEditText.text.toString()
        profileRequest.name = fullNameEditText.text.toString()
        profileRequest.extras= extraz

        userService.updateUserInfo(token,profileRequest).enqueue(object : Callback<RespUpdateProfile>{


            override fun onFailure(call: Call<RespUpdateProfile>, t: Throwable) {
                utils.showSnack("Image upload failed", outer)
            }

            override fun onResponse(call: Call<RespUpdateProfile>, response: Response<RespUpdateProfile>) {

                when (response.code()) {
                    200 -> {
                        utils.showSnack("Image Successfully uploaded", outer)
                        Prefs.putString("userImage", imageUrl)
                        Prefs.putString("userName",fullNameEditText.text.toString())
                        Prefs.putString("usercity",cityEditText.text.toString())
                        Prefs.putString("userstate",stateEditText.text.toString())
                        profileScroll?.visibility = View.VISIBLE
                        pbProfile?.visibility = View.GONE
                    }
                }
            }
        })
    }
}
