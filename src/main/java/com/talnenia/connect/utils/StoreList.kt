package com.talnenia.connect.utils

import android.content.Context
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs

object StoreList {
    /** Stores the user's organisations (org id -> amount) as JSON under Prefs "storelist". */
    fun saveMap(map: HashMap<String, Int>, context: Context) {
        Prefs.putString("storelist", Gson().toJson(map))
    }
}
