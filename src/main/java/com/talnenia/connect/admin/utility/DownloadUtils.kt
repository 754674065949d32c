/*
 * Queues one DownloadManager request per URL and returns at once, while the downloads run in the
 * system service. Every request gets the same title and file name and saves under the app's
 * external Downloads directory. Each shows a notification while it runs and when it completes.
 */
package com.talnenia.connect.admin.utility

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

object DownloadUtils {
    /** Hands each URL to the system DownloadManager, saved as [fileName] in the app's Downloads folder. */
    fun downloadFiles(list: ArrayList<String>, fileName: String, context: Context) {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        for (url in list) {
            val request = DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)
            manager.enqueue(request)
        }
    }
}
