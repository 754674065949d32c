/*
 * Runs the app's sign-in screen. On creation it asks the backend which organisation owns this
 * app's package and caches that organisation's ids, logo, app name, payment link and store
 * settings; users already marked as logged in are sent to the home or admin home screen instead.
 * The login button checks the typed credentials, picks email or phone mode and hands them to
 * LoginViewModel, whose result LiveData is observed here to save the user's profile, token,
 * organisations and active roles before opening organisation selection. The package lookup and the
 * login share state: the button logs in only once the lookup has set orgId, and a login result is
 * saved only if the lookup has already stored the "allorgforpackage" list in Hawk.
 */
package com.talnenia.connect.ui.login

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import butterknife.BindView
import butterknife.ButterKnife
import com.andexert.library.RippleView
import com.connect.talnenia.R
import com.google.android.material.textfield.TextInputEditText
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.analysis.Roles
import com.talnenia.connect.data.model.user.Organisation
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.organisation.SelectOrganisation
import com.talnenia.connect.utils.LogoUtils
import com.talnenia.connect.utils.StoreList
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.featuremodule.ModuleNavigationHelper
import com.talnenia.connect.views.homepage.HomepageActivity
import com.talnenia.connect.views.payment.PublicPaymentInputActivity
import com.talnenia.connect.views.selfonboarding.OrgBatchesActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {
    private val utils: Utils by inject()
    private val logoUtils: LogoUtils by inject()
    private val loginViewModel: LoginViewModel by viewModel()
    private val toolbarHelper: ToolbarHelper by inject()

    /**
     * Built directly rather than injected; the package lookup in fetchOrgFromPkg is its only use
     * in this class.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Passed to PublicPaymentInputActivity when tvPayment is tapped; the package lookup replaces
     * it only with a non-blank payment link.
     */
    var paymentLink = "https://www.google.com/"
    @BindView(R.id.app_logo_image)
    lateinit var app_logo_image: ImageView

    /**
     * Stays blank until a package lookup returns an _id; the login button reads it to choose
     * between logging in and repeating the lookup.
     */
    var orgId: String = ""

    /**
     * map links organisation id to amount and orgMap links id to Organisation; both are filled
     * from each login result and never cleared, so a later result overwrites matching keys and
     * keeps the others.
     */
    var map: HashMap<String, Int> = HashMap()
    var orgMap: HashMap<String, Organisation> = HashMap()

    @BindView(R.id.tvPayment)
    lateinit var tvPayment: RegularTextView
    /**
     * Forwarded to SelectOrganisation, AuthActivity and LoginViaEmailActivity; stays empty when
     * the launching intent has no "productid" extra.
     */
    var productid: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ButterKnife.bind(this)

        // Shows the logo cached by an earlier lookup straight away, since the new lookup below
        // returns asynchronously and reloads it.
        if (Prefs.getString("applogo", "").isNotBlank()) {
            Picasso.get().load(Prefs.getString("applogo", "")).into(app_logo_image)
        }
        if (intent.getStringExtra("productid") != null) {
            productid = intent.getStringExtra("productid")!!
        }
        // The lookup is enqueued on every creation, including when the user is about to be
        // forwarded by the login checks further down.
        fetchOrgFromPkg()
        findViewById<RegularTextView>(R.id.forgotPassword).setTypeface(utils.boldFont)
        findViewById<RegularTextView>(R.id.registerNow).setTypeface(utils.boldFont)
        findViewById<TextView>(R.id.makeLogin).setTypeface(utils.boldFont)
        findViewById<TextInputEditText>(R.id.userName).setTypeface(utils.regularFont)
        findViewById<TextInputEditText>(R.id.password).setTypeface(utils.regularFont)
        Prefs.putBoolean("firstvisit", true)

        // Both the registration ripple and the "register now" text open OrgBatchesActivity.
        findViewById<RippleView>(R.id.makeRegisterRipple).setOnRippleCompleteListener {
            utils.startNewActivity(this, null, OrgBatchesActivity::class.java)
        }
        findViewById<RippleView>(R.id.makeRegisterRipple).setOnRippleCompleteListener {
            utils.startNewActivity(this, null, OrgBatchesActivity::class.java)
        }
        findViewById<RegularTextView>(R.id.registerNow).setOnClickListener {
            utils.startNewActivity(this, null, OrgBatchesActivity::class.java)
        }

        // The store lives in the "marketPlace" feature module, so its landing activity is named by
        // a class-name string and the module is installed before launch.
        findViewById<ConstraintLayout>(R.id.openStore).setOnClickListener {
            ModuleNavigationHelper.installAndLaunchModule(
                this,
                "marketPlace",
                "com.talnenia.marketplace.ui.privatestore.view.PrivateStoreLandingActivity"
            )

        }

        tvPayment.setOnClickListener {
            startActivity(Intent(this, PublicPaymentInputActivity::class.java).putExtra("paymentLink", paymentLink))

        }

        // "loggedIn" is checked before "admin_logged_in", so if both are true the regular home
        // screen wins; on either forward the activity finishes without wiring the login observers
        // or button.
        if (Prefs.getBoolean("loggedIn", false)) {
            utils.startNewActivity(this, null, HomepageActivity::class.java)
            finish()
        } else if (Prefs.getBoolean("admin_logged_in", false)) {
            utils.startNewActivity(this, null, AdminHomePageActivity::class.java)
            finish()
        } else {
                // A tap before the package lookup has set orgId only starts another lookup; the
                // user must tap again once it succeeds.
                loginViewModelObserve()
            findViewById<RippleView>(R.id.makeLoginRipple)?.setOnRippleCompleteListener {
                    if (orgId.isNotBlank()) {
                        startLogin(orgId)
                    } else {
                        fetchOrgFromPkg()
                    }
                }

        }
        // Registered on every path; only a false value hides the progress bar, because startLogin
        // shows the bar itself when a request begins.
        loginViewModel.userLoader().observe(this, Observer {
            if (it != null) {
                if (!it) {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.INVISIBLE
                }
            }
        })
        // Both alternative sign-in routes pass productid on and finish this screen, so Back does
        // not return to it.
        findViewById<RegularTextView>(R.id.forgotPassword).setOnClickListener {
            val intent = Intent(this, AuthActivity::class.java)
            intent.putExtra("productid", productid)
            startActivity(intent)
            finish()
        }
        findViewById<RegularTextView>(R.id.tvLoginViaEmail).setOnClickListener {
            val intent = Intent(this, LoginViaEmailActivity::class.java)
            intent.putExtra("productid", productid)
            startActivity(intent)
            finish()
        }
    }

    private fun startLogin(orgId: String) {
        // Each field must be longer than two characters: "ab" is rejected, "abc" passes. These
        // short-input and no-internet paths leave the progress bar and button as they were.
        if (findViewById<TextInputEditText>(R.id.userName).text.toString().length > 2 && findViewById<TextInputEditText>(
                R.id.password
            ).text.toString().length > 2
        ) {
            if (utils.isConnectedToInternet()) {
                findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
                // The button stays hidden for the request. Only an error shows it again,
                // while success finishes the activity.
                findViewById<RippleView>(R.id.makeLoginRipple).visibility = View.INVISIBLE
                // Email is tested before mobile, so input valid as both is sent with
                // "loginviaemail"; the third argument tells the view model which login type to
                // use.
                if (utils.isValidEmail(findViewById<TextInputEditText>(R.id.userName).text.toString())) {
                    loginViewModel.makeLoginOnServer(
                        findViewById<TextInputEditText>(R.id.userName).text.toString(),
                        findViewById<TextInputEditText>(R.id.password).text.toString(),
                        "loginviaemail"
                    )
                } else if (utils.isValidMobile(findViewById<TextInputEditText>(R.id.userName).text.toString())) {
                    loginViewModel.makeLoginOnServer(
                        findViewById<TextInputEditText>(R.id.userName).text.toString(),
                        findViewById<TextInputEditText>(R.id.password).text.toString(),
                        "loginviaphoneno"
                    )
                } else {
                    // Undoes the progress and button hiding done just above, because no request is
                    // sent for input that is neither email nor mobile.
                    findViewById<ProgressBar>(R.id.progress)?.visibility = View.INVISIBLE
                    findViewById<RippleView>(R.id.makeLoginRipple).visibility = View.VISIBLE
                    Toast.makeText(this, "Invalid Input", Toast.LENGTH_SHORT).show()

                }
            } else {
                utils.showError("No internet connection")
            }
        } else {
            utils.showMessage("Please fill username & password")
        }
    }


    /**
     * Returns ANDROID_ID on API 26 and up; otherwise, or if reading it throws, sums each of seven
     * Build strings' length mod 10, so the result is a decimal string from 0 to 63. For lengths
     * 12, 6, 8, 20, 15, 7 and 10 the sum is 2+6+8+0+5+7+0 = 28, returned as "28".
     */
    fun getUUID(context: Context): String {
        val androidID: String
        // Falls back to a value derived from build properties when ANDROID_ID cannot be read
        if (Build.VERSION.SDK_INT >= 26) {
            androidID = try {
                Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            } catch (e: Exception) {
                (Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.MANUFACTURER.length % 10 + Build.ID.length % 10).toString()
            }
        } else {
            androidID =
                (Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.MANUFACTURER.length % 10 + Build.ID.length % 10).toString()
        }
        return androidID
    }

    /**
     * Wires the success and error LiveData of the login request; called only on the path where the
     * user is not forwarded.
     */
    private fun loginViewModelObserve() {
        loginViewModel.userResult().observe(this, Observer {
            if (it == null) {
                utils.showError("Unable to get user")

            } else {
                utils.showMessage("Welcome ")
                // Keyed by organisation id, so if two organisations share an id the later one wins
                // in both maps.
                for (i in it.user.organisations.indices) {
                    map[it.user.organisations[i].id] = it.user.organisations[i].amount
                    orgMap[it.user.organisations[i].id] = it.user.organisations[i]
                }
                StoreList.saveMap(map, this)
                Hawk.put("orgmap", orgMap)
                Hawk.put("organisation", it.user.organisations)
                // Written by fetchOrgFromPkg; when absent, none of the user's profile is saved, no
                // navigation happens and the package lookup is repeated.
                val fetchorgid: ArrayList<String>? = Hawk.get("allorgforpackage")
                if (fetchorgid != null) {
                    val list = ArrayList<Roles>()
                    // Keeps only active roles whose orgId belongs to this package. With package
                    // ids [A, B] and roles A active, B inactive, C active, only the A role is
                    // stored.
                    if (it.user.roles.size > 0) {
                        for (i in it.user.roles.indices) {
                            if (fetchorgid.contains(it.user.roles[i].orgId)) {
                                if (it.user.roles[i].active) {
                                    list.add(it.user.roles[i])
                                }
                            }
                        }
                    }
                    Hawk.put("roleslist", list)
                    Log.i("org_id", it.user.organisations.toString())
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
                    // Read with an empty default, so a device with no stored Firebase token still
                    // sends a request before leaving the screen.
                    val fcmToken: String = Prefs.getString("firebase_token", "")
                    loginViewModel.sendTokenOnServer(fcmToken)
                    val intent = Intent(this, SelectOrganisation::class.java)
                    intent.putExtra("productid", productid)
                    startActivity(intent)
                    finish()
                } else {
                    fetchOrgFromPkg()
                }

            }
        })
        // Restores the progress bar and login button hidden by startLogin, then shows the server's
        // message.
        loginViewModel.userError().observe(this, Observer {
            if (it != null) {
                findViewById<ProgressBar>(R.id.progress)?.visibility = View.INVISIBLE
                findViewById<RippleView>(R.id.makeLoginRipple).visibility = View.VISIBLE
                utils.showMessage(it)
            }
        })
    }



    override fun onDestroy() {
        // Disposal is skipped when the view model reports a logged-in state.
        if (!loginViewModel.isLoggedIn()) {
            loginViewModel.disposeElements()
        }
        super.onDestroy()
    }

    fun fetchOrgFromPkg() {
        val reqOrgId = ReqOrgId()
        reqOrgId.size = ""
        // The request is keyed by this app's package name, so each packaged build resolves its own
        // organisation.
        val packageName = applicationContext.packageName
        userService.fetchOrgFromPkg(packageName, reqOrgId).enqueue(object : Callback<RespOrgId> {
            override fun onFailure(call: Call<RespOrgId>, t: Throwable) {
                // Only this one exact host-resolution message counts as a weak connection; every
                // other failure shows "Invalid Request".
                if (t.localizedMessage == "Unable to resolve host \"dev.learnhub.example\": No address " +
                    "associated with hostname"
                ) {
                    Toast.makeText(
                        this@LoginActivity,
                        "You Internet connection seems \n weak or poor!!",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        this@LoginActivity,
                        "Invalid Request",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onResponse(call: Call<RespOrgId>, response: Response<RespOrgId>) {
                // Only status 200 counts as success; any other code, even another 2xx, shows the
                // response's message instead.
                if (response.code() == 200) {
                    val list =
                        ArrayList<String>()
                    val data = response.body()!!
                    // orgId keeps its earlier value when _id is null. The stored list holds the
                    // parent id first, then child ids: _id P with children [C1, C2] gives [P, C1,
                    // C2], which the login observer uses to filter roles.
                    if (data._id != null) {
                        orgId = data._id!!
                    }
                    data._id?.let { list.add(it) }
                    val orgids = data.childOrganisation
                    if (orgids != null && orgids.isNotEmpty()) {
                        list.addAll(orgids)
                    }
                    Hawk.put("allorgforpackage", list)
                    // The logo is both shown now and cached so the next creation can show it
                    // before this lookup returns.
                    if (data.appLogo != null && data.appLogo?.isNotBlank()!!) {
                        Picasso.get().load(data.appLogo).into(app_logo_image)
                        Prefs.putString("applogo", data.appLogo)
                    }
                    // A non-blank appName is saved as "app_name"; a blank one falls back to the
                    // organisation's name.
                    if (data.appName != null) {
                        if (data.appName?.isNotBlank()!!) {
                            Prefs.putString("app_name", data.appName)
                        } else {
                            Prefs.putString("app_name", data.name)
                        }
                    } else if (data.appName != null) {
                        Prefs.putString("app_name", data.name)
                    }
                    // tvPayment is revealed only for a non-blank link; otherwise it keeps its
                    // layout visibility and paymentLink keeps its current value.
                    val tempPaymentLink = data.paymentLink
                    if (tempPaymentLink != null && tempPaymentLink.isNotBlank()) {
                        tvPayment.visibility = View.VISIBLE
                        paymentLink = tempPaymentLink
                    }
                    // With a store present, isPublic is saved only when the server sends it, a
                    // null or blank theme becomes "#0088FF", and the organisation name is always
                    // saved as "storeorgname".
                    if (data.store != null) {
                        if (data.store?.isPublic != null) {
                            Prefs.putBoolean("publicstorevisible", data.store?.isPublic!!)
                        }
                        if (data.store?.theme.isNullOrBlank()) {
                            Prefs.putString("publicstorethemecolor", "#0088FF")
                        } else {
                            data.store?.let { Prefs.putString("publicstorethemecolor", it.theme) }
                        }
                        Prefs.putString("storeorgname", data.name)
                    }

                } else {
                    Toast.makeText(
                        this@LoginActivity,
                        response.message(),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        })
    }
}
