/*
 * Runs a pick-then-upload flow through the activity result path. onCreate sends the choose button
 * to EasyImage's gallery picker and subscribes to the view model's upload result and error
 * streams. onActivityResult passes the picker result back to EasyImage, whose callback previews
 * the chosen file and starts the upload. The screen closes only when an uploaded file arrives
 * through the observer, so the caller learns the outcome from Prefs once this activity returns.
 */
package com.talnenia.connect.views.doubt

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_img_upload.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.android.ext.android.inject
import pl.aprilapps.easyphotopicker.EasyImage
import java.io.File

/** Picks a picture from the gallery, uploads it and leaves its URL in Prefs "uploaded_image_url". */
class ImgUploadActivity : AppCompatActivity() {
    private val utils: Utils by inject()
    private val profileViewModel: ProfileViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_upload)
        btChooseImage.setOnClickListener { EasyImage.openGallery(this, 0) }
        // A null value is skipped, so the screen stays open until an uploaded file with its url is
        // delivered.
        profileViewModel.uploadedFile().observe(this, Observer {
            it?.let {
                Prefs.putString("uploaded_image_url", it.url)
                finish()
            }
        })
        profileViewModel.profileError().observe(this, Observer { utils.showError(it) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage reads the picker result and reports it through one of these callbacks; request
        // code 0 is the one passed to openGallery.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : EasyImage.Callbacks {
            override fun onImagesPicked(imageFiles: List<File>, type: Int) {
                // Only the first picked file is previewed and uploaded; any further files are
                // ignored.
                val file = imageFiles[0]
                ivPreview.setImageBitmap(BitmapFactory.decodeFile(file.path))
                profileViewModel.uploadFileToServer(
                    MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
                )
            }

            override fun onImagePickerError(e: Exception, type: Int) {
                utils.showError(e.message)
            }

            // Cancelling does nothing, and the user can pick again.
            override fun onCanceled(type: Int) {}
        })
    }
}
