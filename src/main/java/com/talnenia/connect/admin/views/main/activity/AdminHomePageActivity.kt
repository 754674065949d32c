/*
 * Admin home screen; it only inflates activity_admin_home_page and adds no logic of its own.
 */
package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R

/** Home screen of an admin session. */
class AdminHomePageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_home_page)
    }
}
