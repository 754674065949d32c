package com.talnenia.connect.views

import android.Manifest
import android.content.Intent
import android.net.Uri

import androidx.core.app.ActivityCompat

import com.talnenia.connect.model.content.RespFolderWiseContent

/** Positions index the files of the first response element, as the files adapter lists them. */
class FilesContentListener(
    val list: List<RespFolderWiseContent>,
    val activity: MyContentFilesActivity
) : MyContentFilesActivity.ContentInterface {

    override fun open(position: Int) {
        // The adapter offers "view" only for PDFs.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(list[0].files!![position].url), "application/pdf")
        activity.startActivity(intent)
    }

    override fun download(position: Int) {
        val file = list[0].files!![position]
        activity.downloadList = arrayListOf(file.url!!)
        activity.fileName = file.name ?: "File"
        // MyContentFilesActivity.onRequestPermissionsResult starts the download once granted.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
    }
}
