package com.talnenia.connect.utils

import android.content.Context
import android.provider.Settings

object TimeUtility {
    /** True when the device takes its date and time from the network (unset counts as the platform default, on). */
    fun checkDateIsAuto(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 1) == 1
}
