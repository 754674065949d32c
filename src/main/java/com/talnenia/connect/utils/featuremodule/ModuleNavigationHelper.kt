package com.talnenia.connect.utils.featuremodule

import android.app.Activity
import android.content.Intent
import android.widget.Toast

object ModuleNavigationHelper {
    /** Every module ships inside this app (nothing is installed on demand), so this starts [className] directly. */
    fun installAndLaunchModule(activity: Activity, moduleName: String, className: String) {
        try {
            activity.startActivity(Intent(activity, Class.forName(className)))
        } catch (e: ClassNotFoundException) {
            Toast.makeText(activity, "$moduleName is not available", Toast.LENGTH_SHORT).show()
        }
    }
}
