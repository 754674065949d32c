/*
 * Shows a dialog explaining why storage access is needed and asks for the write-storage permission
 * when the user agrees.
 */
package com.talnenia.connect.utils

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

class AlertDialogHelper {
    /** Explains the storage permission; OK asks for it with request code 1. */
    fun showDialog(activity: Activity) {
        // The answer reaches the activity's onRequestPermissionsResult under request code 1;
        // Cancel only closes the dialog.
        AlertDialog.Builder(activity)
            .setTitle("Storage permission")
            .setMessage("Storage access is needed to pick and save files.")
            .setPositiveButton("OK") { _, _ ->
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
