/*
 * Toggles view visibility: hide frees its layout space, show displays it.
 */
package com.talnenia.connect.utils

import android.view.View

object ViewUtils {
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }
}
