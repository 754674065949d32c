/*
 * Robolectric tests that drive LoginActivity, and the screens it opens, against the stub backend
 * from AppTest. Most tests start the activity and wait for the organisation lookup to set orgId,
 * then type into fields, tap views and follow each started intent by building the next activity
 * from it with next. serve swaps ApiUtils.userService for one aimed at another base URL or package
 * name, and restore puts the default back after every test so later tests are unaffected.
 * Assertions read Prefs, Hawk, toasts and the views of the screens reached.
 */
package com.talnenia.connect.ui.login

import android.app.Activity
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppTest
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import kotlinx.android.synthetic.main.activity_change_password.*
import kotlinx.android.synthetic.main.activity_homepage.*
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_org_batches.*
import kotlinx.android.synthetic.main.activity_private_store_landing.*
import kotlinx.android.synthetic.main.activity_select_organisation.*
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LoginActivityTest : AppTest() {

    @Test
    fun organisationLookupFillsOrgIdAndStoresParentThenChildren() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The lookup answers asynchronously, so the test polls until orgId is set before checking
        // it.
        waitFor { activity.orgId.isNotBlank() }
        assertEquals("org_main", activity.orgId)
        // The package's parent organisation comes first, followed by its children in this order.
        assertEquals(listOf("org_main", "org_north", "org_south"), Hawk.get<ArrayList<String>>("allorgforpackage"))
    }

    @Test
    fun nonOkLookupShowsTheAnswersMessageAndLeavesOrgIdBlank() {
        // A base path the backend does not serve: the lookup answers 401.
        serve(ApiUtils.BASE_URL + "nowhere/")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast())
        // A failed lookup writes nothing to Hawk, so the key reads back as null.
        assertEquals("", activity.orgId)
        assertEquals(null, Hawk.get<ArrayList<String>>("allorgforpackage"))
    }

    /**
     * Captured when the test instance is built, before any serve call runs, so restore can put the
     * default service back.
     */
    private val service = ApiUtils.userService

    @After
    fun restore() {
        ApiUtils.userService = service
    }

    /** [base] asked for [pkg]'s organisation. */
    private fun serve(base: String, pkg: String = "com.connect.talnenia") {
        // The call factory rewrites the package name in every request URL, so the backend answers
        // as it would for another package; the callback executor posts onto the main looper, which
        // waitFor drives.
        ApiUtils.userService = Retrofit.Builder().baseUrl(base).addConverterFactory(GsonConverterFactory.create())
            .callFactory { OkHttpClient().newCall(it.newBuilder().url(it.url().toString().replace("com.connect.talnenia", pkg)).build()) }
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }.build().create(UserService::class.java)
    }

    /**
     * setup runs create, start and resume, so onCreate's requests are already in flight when it
     * returns.
     */
    private fun start() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Gives a login screen ready for use by waiting until the lookup has filled orgId.
     */
    private fun login() = start().also { waitFor { it.orgId != "" } }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun pref(key: String) = Prefs.getString(key, "")

    private fun Activity.type(vararg f: Pair<Int, String>) = f.forEach { findViewById<TextView>(it.first).setText(it.second) }

    private fun Activity.tap(id: Int) = findViewById<TextView>(id).performClick()

    /**
     * Checks the class of the next started intent by its simple name, then builds and sets up that
     * activity from the same intent so its extras reach it.
     */
    private fun next(a: Activity, name: String) = shadowOf(a).nextStartedActivity.let {
        assertEquals(name, it.component!!.className.substringAfterLast('.'))
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
    }

    /** Login is a RippleView: it calls back once its ripple is drawn to the end. */
    private fun LoginActivity.logIn(user: String, pass: String) {
        type(R.id.userName to user, R.id.password to pass)
        // The ripple starts at the origin and is drawn fifty times on a bare canvas, enough for
        // the animation to reach its end and fire the login callback.
        makeLoginRipple.animateRipple(0f, 0f)
        val c = Canvas()
        repeat(50) { makeLoginRipple.draw(c) }
    }

    @Test
    fun blankAppNameAndPrivateStore() {
        // Looks up a different package; the test expects that organisation's name as the stored
        // app name, the payment entry hidden and the store marked not public.
        serve(ApiUtils.BASE_URL, "com.example.riverside")
        val a = login()
        assertEquals("Riverside Institute", pref("app_name"))
        assertTrue(!a.tvPayment.isShown)
        a.openStore.performClick()
        assertTrue(next(a, "PrivateStoreLandingActivity").tvNotPublic.isShown)
    }

    @Test
    fun lookupWithNoOrganisationIdStoresTheRest() {
        serve(ApiUtils.BASE_URL, "com.example.unlisted")
        start()
        // Waits on app_name instead of orgId, because this lookup is expected to carry no
        // organisation id.
        waitFor { pref("app_name") == "Unlisted" }
        assertEquals(listOf<String>(), Hawk.get<ArrayList<String>>("allorgforpackage"))
    }

    @Test
    fun failedLookupShowsInvalidRequest() {
        // Nothing is expected to listen on port 1, so the call fails outright and the failure
        // toast should appear.
        serve("http://localhost:1/")
        start()
        waitFor { toast() == "Invalid Request" }
    }

    @Test
    fun loginSavesSessionAndTappedOrgLeadsHome() {
        // Set before logging in, so the test can later check that this token reaches the backend.
        Prefs.putString("firebase_token", "fcm-w1")
        val a = login()
        a.logIn("asha@talnenia.test", "asha1234")
        waitFor { a.isFinishing }
        assertEquals("u1", pref("user_id"))
        assertEquals(2, Hawk.get<List<Any>>("roleslist").size)
        // Reads the stub backend's private data field by reflection and polls its text until the
        // token appears, since the upload may land after the login screen is finishing.
        val data = backend.javaClass.getDeclaredField("data").apply { isAccessible = true }.get(backend)
        waitFor { "\"fcmToken\":\"fcm-w1\"" in data.toString() }
        val orgs = next(a, "SelectOrganisation")
        // Three organisations are listed; tapping index 1 must store that one and mark the session
        // as logged in.
        assertEquals(3, orgs.lvOrganisations.count)
        shadowOf(orgs.lvOrganisations).performItemClick(1)
        assertEquals("org_north", pref("my_organization"))
        assertTrue(Prefs.getBoolean("loggedIn", false))
        assertEquals("Talnenia Connect", next(orgs, "HomepageActivity").tvHeading.text)
    }

    @Test
    fun loginErrorsBringTheButtonBack() {
        val a = login()
        // Each pair is a user name and the toast it should produce; after every failure the ripple
        // button must be visible again and the progress hidden, or the next attempt could not
        // start.
        for ((user, msg) in listOf("ab" to "Please fill username & password", "asha" to "Invalid Input", "9876543210" to "Invalid password")) {
            a.logIn(user, "wrong1")
            waitFor { toast() == msg }
            assertTrue(a.makeLoginRipple.isShown && !a.progress.isShown)
        }
    }

    @Test
    fun storedSessionSkipsLogin() {
        // admin_logged_in stays true while loggedIn is toggled: with loggedIn true the user home
        // opens, otherwise the admin flag leads to the admin home.
        Prefs.putBoolean("admin_logged_in", true)
        Prefs.putBoolean("loggedIn", true)
        next(start(), "HomepageActivity")
        Prefs.putBoolean("loggedIn", false)
        next(start(), "AdminHomePageActivity")
    }

    @Test
    fun registeredUserCanLogIn() {
        val a = login()
        a.registerNow.performClick()
        val r = next(a, "OrgBatchesActivity")
        // Waits until both batches have loaded before selecting the second one.
        waitFor { r.spBatches.count == 2 }
        r.spBatches.setSelection(1)
        // The last ten digits of the clock give a fresh email and phone on every run, so repeated
        // registrations against the same backend do not collide.
        val n = "${System.nanoTime()}".takeLast(10)
        r.type(R.id.etName to "Nila", R.id.etEmail to "$n@w1.in", R.id.etPhone to n, R.id.etPassword to "nila1234")
        r.btRegister.performClick()
        waitFor { r.isFinishing }
        a.logIn("$n@w1.in", "nila1234")
        waitFor { a.isFinishing }
    }

    @Test
    fun forgotPasswordOpensReset() {
        val a = login()
        a.forgotPassword.performClick()
        val auth = next(a, "AuthActivity")
        auth.type(R.id.etUsername to "9876543210")
        auth.tap(R.id.btSubmit)
        // The reset screen opens only after the backend answers, so the test waits for a started
        // intent before following it.
        waitFor { shadowOf(auth).peekNextStartedActivity() != null }
        val reset = next(auth, "ChangePasswordActivity")
        assertTrue(reset.intent.getStringExtra("temp_token")!!.isNotBlank())
        assertEquals("Reset Password", reset.tvTitle.text)
    }

    @Test
    fun loginViaEmail() {
        val a = login()
        a.tvLoginViaEmail.performClick()
        val e = next(a, "LoginViaEmailActivity")
        e.type(R.id.etEmail to "asha@talnenia.test", R.id.etPassword to "asha1234")
        e.tap(R.id.btLogin)
        waitFor { e.isFinishing }
        next(e, "SelectOrganisation")
    }

    @Test
    fun storeAndPayment() {
        val a = login()
        // The logo path is stored as an absolute URL on the stub backend's base URL.
        assertEquals(backend.baseUrl() + "files/logo.png", pref("applogo"))
        a.openStore.performClick()
        val s = next(a, "PrivateStoreLandingActivity")
        assertEquals("Talnenia Academy", s.tvStoreName.text)
        // The header background must be a ColorDrawable carrying the stored theme colour, compared
        // as an ARGB int.
        assertEquals(0xFF3F51B5.toInt(), (s.tvStoreName.background as ColorDrawable).color)
        assertTrue(!s.tvNotPublic.isShown)
        a.tvPayment.performClick()
        val p = next(a, "PublicPaymentInputActivity")
        p.type(R.id.etName to "Asha", R.id.etEmail to "a@b.in", R.id.etPhone to "98")
        p.tap(R.id.btPay)
        // The email's @ must arrive encoded as %40 in the query of the link that gets opened.
        assertEquals("https://pay.talnenia.example/academy?name=Asha&email=a%40b.in&phone=98", shadowOf(p).nextStartedActivity.dataString)
    }
}
