/*
 * Logs in with email and password through LoginViewModel and reacts to its LiveData. A result
 * saves the session in Hawk and Prefs and opens organisation choice. An error hides the progress
 * bar and shows the message, and the loader hides the bar when it turns false. The observers use
 * this activity as owner, so they deliver only while it is started.
 */
package com.talnenia.connect.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.analysis.Roles
import com.talnenia.connect.data.model.user.RespLogin
import com.talnenia.connect.ui.organisation.SelectOrganisation
import com.talnenia.connect.utils.StoreList
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_login_via_email.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Email + password login; the session is saved as LoginActivity saves it. */
class LoginViaEmailActivity : AppCompatActivity() {
    private val utils: Utils by inject()
    private val loginViewModel: LoginViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_via_email)
        btLogin.setOnClickListener {
            pbLogin.visibility = View.VISIBLE
            loginViewModel.makeLoginOnServer(etEmail.text.toString(), etPassword.text.toString(), "loginviaemail")
        }
        // A null result is ignored, so only a real login answer is saved.
        loginViewModel.userResult().observe(this, Observer { it?.let { saveSession(it) } })
        loginViewModel.userError().observe(this, Observer {
            pbLogin.visibility = View.INVISIBLE
            utils.showMessage(it)
        })
        // Only false hides the bar; true or null leave it as the tap set it.
        loginViewModel.userLoader().observe(this, Observer { if (it == false) pbLogin.visibility = View.INVISIBLE })
    }

    private fun saveSession(it: RespLogin) {
        // Without the stored organisation ids for this package, nothing is saved and the user
        // stays on this screen.
        val orgIds: ArrayList<String>? = Hawk.get("allorgforpackage")
        if (orgIds == null) {
            utils.showMessage("Organisation not found, please try again")
            return
        }
        // Example: organisations (a, 100) and (b, 0) give {a=100, b=0}; a repeated id keeps its
        // last amount.
        StoreList.saveMap(HashMap(it.user.organisations.associate { o -> o.id to o.amount }), this)
        Hawk.put("orgmap", HashMap(it.user.organisations.associateBy { o -> o.id }))
        Hawk.put("organisation", it.user.organisations)
        // Example: with ids [a, b], the roles (a, active), (c, active) and (a, inactive) keep only
        // the first.
        Hawk.put("roleslist", ArrayList<Roles>(it.user.roles.filter { r -> r.active && orgIds.contains(r.orgId) }))
        Prefs.putString("userName", it.user.name)
        Prefs.putString("usercity", it.user.extras.city)
        Prefs.putString("userstate", it.user.extras.state)
        Prefs.putString("userImage", it.user.extras.avatar)
        Prefs.putString("token", it.token)
        Prefs.putString("user_id", it.user.userId)
        Prefs.putBoolean("NotShownWelcomeActivity", true)
        Prefs.putString("address", it.user.extras.address)
        Prefs.putString("fathresname", it.user.extras.fathersName)
        Prefs.putString("email", it.user.extras.email)
        loginViewModel.sendTokenOnServer(Prefs.getString("firebase_token", ""))
        // loggedIn is not set here; SelectOrganisation sets it after an organisation is picked.
        startActivity(Intent(this, SelectOrganisation::class.java))
        finish()
    }
}
