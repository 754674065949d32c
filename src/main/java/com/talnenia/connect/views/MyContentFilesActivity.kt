/*
 * Shows the contents of one folder. The folder id and a subfolder flag come in through the intent,
 * and onCreate fetches the folder with the current filterValue. The response fills two lists, one
 * of files and one of subfolders, and each list is backed by MyContentFilesAdapter. The sort
 * button opens SortDialog with filterValue. A granted permission result calls
 * DownloadUtils.downloadFiles with downloadList and fileName, so those fields must already hold
 * the pending download when the permission result arrives.
 */
package com.talnenia.connect.views

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.utility.DownloadUtils
import com.talnenia.connect.model.content.FilesItem
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.connect.views.content.SortDialog

import kotlinx.android.synthetic.main.activity_my_content_files.*

import java.io.File

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyContentFilesActivity : AppCompatActivity() {
    /**
     * Id read from the "folderid" extra and passed to the first fetch.
     */
    var folder: String = ""
    /**
     * Chooses the endpoint: true sends the request to fetchSubFolderContent, and false to
     * fetchFolderWiseContent.
     */
    var subfolder: Boolean =false
    val userService: UserService = ApiUtils.userService
    /**
     * Entries handed to DownloadUtils.downloadFiles after permission is granted; this class only
     * reads it.
     */
    var downloadList = arrayListOf<String>()


    /**
     * Current filter value, sent as folderFilter and passed to SortDialog.
     */
    var filterValue =1

    /**
     * Name handed to DownloadUtils.downloadFiles along with downloadList.
     */
    var fileName = "File"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_content_files)
        // The !! makes a missing "folderid" extra throw; the adapter always sets it when it opens
        // a subfolder.
        folder= intent.getStringExtra("folderid")!!
        subfolder= intent.getBooleanExtra("subfolder",false)
        callFolderWiseContentApi(folder,filterValue)

        tvToolbarHeading.text = "Content"
        btToolbarBack.setOnClickListener { super.onBackPressed() }
        sort.setOnClickListener {
            val sortDialog = SortDialog(SortListener(this@MyContentFilesActivity),filterValue)
            sortDialog.showDialog(this@MyContentFilesActivity)
        }

    }

    /**
     * Sends the folder request asynchronously, and every view update happens later in onResponse.
     */
    fun callFolderWiseContentApi(folderId: String, folderFilter: Int) {
        var call: Call<List<RespFolderWiseContent>>
        // If no token is stored, the default " " is appended, so the request is still sent with an
        // Authorization value.
        val token = "Bearer " + Prefs.getString("token", " ")
        val folderBody = ReqFolderWiseContent()
        folderBody.folderId = folderId
        folderBody.folderFilter = folderFilter
        call = userService.fetchFolderWiseContent(token, folderBody)
        // A Retrofit Call sends nothing until it is enqueued, so replacing the first call here
        // means only the subfolder request goes out.
        if (subfolder) {
            call = userService.fetchSubFolderContent(token, folderBody)
        }

        call.enqueue(object : Callback<List<RespFolderWiseContent>> {
            // A network failure logs and tells the user; the screen stays as laid out with no
            // lists or empty-state view.
            override fun onFailure(call: Call<List<RespFolderWiseContent>>, t: Throwable) {
                Log.i("failed", "failed")
                Toast.makeText(this@MyContentFilesActivity, "Could not load the content", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<List<RespFolderWiseContent>>,
                response: Response<List<RespFolderWiseContent>>
            ) {
                // Only status 200 is handled; any other status code leaves the screen unchanged
                // and shows no message.
                when (response.code()) {
                    200 -> {
                        // A 200 response with no body throws here.
                        val responseBody = response.body()!!
                        rvFiles.layoutManager = LinearLayoutManager(this@MyContentFilesActivity)
                        rvFolders.layoutManager = LinearLayoutManager(this@MyContentFilesActivity)
                        val fileList = arrayListOf<FilesItem>()
                        val folderList = arrayListOf<FilesItem>()

                        // Only the first element is read. For [ {files: [a, b], subFolder: null}
                        // ], the file list gets 2 items and the folder list stays empty, so only
                        // the folder section is hidden.
                        if (responseBody.isNotEmpty()) {
                            if (responseBody[0].files != null)
                                fileList.addAll(responseBody[0].files!!)
                            if (responseBody[0].subFolder != null)
                                folderList.addAll(responseBody[0].subFolder!!)
                        }
                        fileList.let {
                            if (it.isEmpty()) {
                                ViewUtils.hide(tvFilesLabel)
                                ViewUtils.hide(rvFiles)
                            }
                        }
                        folderList.let {
                            if (it.isEmpty()) {
                                ViewUtils.hide(tvFolderLabel)
                                ViewUtils.hide(rvFolders)
                            }
                        }
                        // The empty-content view appears only when both sections were hidden
                        // above.
                        if (fileList.isEmpty()&&folderList.isEmpty()){
                            ViewUtils.show(ll_noContent)
                        }

                        // The adapters are set even for empty lists, so a hidden RecyclerView
                        // simply holds zero rows.
                        rvFiles.adapter = MyContentFilesAdapter(
                            this@MyContentFilesActivity,
                            fileList,
                            FilesContentListener(responseBody,this@MyContentFilesActivity)
                        )
                        rvFolders.adapter = MyContentFilesAdapter(
                            this@MyContentFilesActivity,
                            folderList,
                            FoldersContentListener(responseBody,this@MyContentFilesActivity)
                        )
                    }
                }
            }
        })

    }

    //getting permission results
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // requestCode is not checked, and only the first result counts; an empty grantResults
        // array, as when the request is interrupted, is treated as denied.
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("grant",grantResults[0].toString())
                DownloadUtils.downloadFiles(downloadList, fileName,  this@MyContentFilesActivity)
            } else {
                Toast.makeText(this, "Write Access Denied", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "Write Access Denied", Toast.LENGTH_SHORT).show()
        }
    }

    fun getMimeType(context: Context, uri: Uri): String {
        val extension: String = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            //If scheme is a content
            val mime: MimeTypeMap = MimeTypeMap.getSingleton()
            mime.getExtensionFromMimeType(context.contentResolver.getType(uri))!!
        } else {
            //If scheme is a File
            //This will replace white spaces with %20 and also other special characters. This will avoid returning null values on file name with spaces and special characters.
            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(uri.path)).toString())

        }
        return extension
    }

    /**
     * Callback the adapter uses for file rows: download for the download icon and open for the
     * view label, each given the row's adapter position.
     */
    interface ContentInterface {
        fun download(position: Int)
        fun open(position: Int)

    }
}
