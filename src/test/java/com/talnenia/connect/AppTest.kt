package com.talnenia.connect

import android.os.Looper
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.auth.ReqLogin
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.stubbackend.StubBackend
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * Base of the app's tests: one stub backend for the test JVM, started before ApiUtils reads its
 * base URL, and Koin stopped after each test (the Application starts it again).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val backend: StubBackend = StubBackend.start(0, "stubs/backend/data.json")
            .also { System.setProperty("connect.base.url", it.baseUrl()) }
    }

    init {
        backend
    }

    @After
    fun stopApp() {
        stopKoin()
        dropSnackbars()
    }

    /**
     * Forgets the snackbars of Material's static manager, which outlives the test's looper: a new snackbar
     * queues behind one still showing, held only weakly there, so a garbage collection can drop it unshown.
     */
    fun dropSnackbars() = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
        .apply { isAccessible = true }.set(null, null)

    /** Logs in at the backend and stores the session as LoginActivity and SelectOrganisation do. */
    fun signIn(email: String = "asha@talnenia.test", password: String = "asha1234", org: String = "org_main") {
        val answer = ApiUtils.userService.login(ReqLogin(email, password, "loginviaemail")).execute().body()!!
        Prefs.putString("token", answer.token)
        Prefs.putString("user_id", answer.user.userId)
        Prefs.putString("userName", answer.user.name)
        Prefs.putString("userImage", answer.user.extras.avatar)
        Prefs.putString("my_organization", org)
    }

    /**
     * Runs the main looper, its clock moving with the time waited (frames, snackbars), until [done]
     * holds, while the backend answers (10 s at most).
     */
    fun waitFor(done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in 10 s")
    }
}
