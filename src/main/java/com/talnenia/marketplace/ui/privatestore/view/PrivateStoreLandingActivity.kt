/*
 * Shows the store header from values already saved in Prefs: the organisation's name, its theme
 * colour as the background, and a notice when the store is not marked visible.
 */
package com.talnenia.marketplace.ui.privatestore.view

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.android.synthetic.main.activity_private_store_landing.*

/** The organisation's store, named and coloured from the settings saved by the organisation lookup. */
class PrivateStoreLandingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_store_landing)
        tvStoreName.text = Prefs.getString("storeorgname", "")
        // parseColor accepts #RRGGBB, #AARRGGBB or a named colour; the default #0088FF applies
        // only when the key is absent.
        tvStoreName.setBackgroundColor(Color.parseColor(Prefs.getString("publicstorethemecolor", "#0088FF")))
        // A missing flag counts as not visible, so the notice shows unless the flag is stored as
        // true.
        if (!Prefs.getBoolean("publicstorevisible", false)) {
            tvNotPublic.visibility = View.VISIBLE
        }
    }
}
