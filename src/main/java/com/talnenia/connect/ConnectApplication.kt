/*
 * Runs one-time setup when the process starts. Hawk and EasyPrefs are built first, then Picasso's
 * shared instance is installed, and Koin is started last with appModule. appModule is the graph
 * that screens inject from: shared helpers, one Room database with its DAO, and the view models.
 */
package com.talnenia.connect

import android.app.Application
import android.content.ContextWrapper
import androidx.room.Room
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.persistance.AppDatabase
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.LogoUtils
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

/** Starts Hawk, EasyPrefs, Picasso and Koin. */
class ConnectApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Hawk.init(this).build()
        // Prefs' static getters and setters are used across the app for the session values, and
        // they work only after this build.
        Prefs.Builder()
            .setContext(this)
            .setMode(ContextWrapper.MODE_PRIVATE)
            .setPrefsName(packageName)
            .setUseDefaultSharedPreference(true)
            .build()
        // Picasso's singleton is static: a second Application in the same process (tests) keeps the first one.
        try {
            Picasso.setSingletonInstance(Picasso.Builder(this).build())
        } catch (e: IllegalStateException) {
        }
        startKoin {
            androidContext(this@ConnectApplication)
            modules(appModule)
        }
    }
}

/**
 * Each single is created on its first request and then shared for the life of the process. Each
 * factory gives a new instance on every lookup.
 */
val appModule = module {
    single { Utils(androidContext()) }
    single { LogoUtils() }
    single { ToolbarHelper() }
    single { ImageHelper() }
    single { AlertDialogHelper() }
    single { DetectHtml() }
    single {
        // allowMainThreadQueries lets the DAO run on the UI thread without Room throwing.
        Room.databaseBuilder(androidContext(), AppDatabase::class.java, "connect.db").allowMainThreadQueries().build()
    }
    // This resolves the database single, so every DAO lookup shares one Room instance.
    single { get<AppDatabase>().applicationDao() }
    // A viewModel definition is a factory in Koin 2.0.1, so `by inject()` resolves it too.
    viewModel { LoginViewModel() }
    factory { ProfileViewModel() }
    factory { QuizViewModel() }
    factory { QuizFetchViewModel() }
}
