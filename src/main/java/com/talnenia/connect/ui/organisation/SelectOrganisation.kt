/*
 * Shows the names of the organisations Hawk holds under "organisation". A tap stores that
 * organisation's id as my_organization, sets loggedIn and replaces this screen with the home page.
 */
package com.talnenia.connect.ui.organisation

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Organisation
import com.talnenia.connect.views.homepage.HomepageActivity
import kotlinx.android.synthetic.main.activity_select_organisation.*

/** Lists the organisations saved at login; the tapped one becomes the user's organisation. */
class SelectOrganisation : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_organisation)
        // With no stored list, the screen is simply empty.
        val organisations = Hawk.get<List<Organisation>>("organisation") ?: listOf()
        lvOrganisations.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, organisations.map { it.name })
        // position indexes the same list the names came from, so a row and its organisation always
        // match.
        lvOrganisations.setOnItemClickListener { _, _, position, _ ->
            Prefs.putString("my_organization", organisations[position].id)
            Prefs.putBoolean("loggedIn", true)
            startActivity(Intent(this, HomepageActivity::class.java))
            finish()
        }
    }
}
