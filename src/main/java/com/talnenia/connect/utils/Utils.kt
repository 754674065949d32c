package com.talnenia.connect.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.pixplicity.easyprefs.library.Prefs
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** App-wide helpers shared through Koin. */
class Utils(private val context: Context) {
    val boldFont: Typeface = Typeface.DEFAULT_BOLD
    val regularFont: Typeface = Typeface.DEFAULT

    /** The quiz and attempt the quiz screens are working on. */
    var currentQuizId: String = ""
    var currentAttemptId: String = ""

    fun startNewActivity(activity: Activity, bundle: Bundle?, cls: Class<*>) {
        val intent = Intent(activity, cls)
        if (bundle != null) intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    /** True when the active network goes over Wi-Fi, mobile data or Ethernet. */
    fun isConnectedToInternet(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    fun showError(msg: String?) = Toast.makeText(context, msg ?: "Something went wrong", Toast.LENGTH_SHORT).show()

    fun showMessage(msg: String?) = Toast.makeText(context, msg ?: "", Toast.LENGTH_SHORT).show()

    fun showSnack(msg: String?, view: View) = Snackbar.make(view, msg ?: "", Snackbar.LENGTH_SHORT).show()

    fun isValidEmail(s: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(s).matches()

    /** Exactly 10 digits, optionally after "+" and a country code of 1 to 3 digits. */
    fun isValidMobile(s: String): Boolean = Regex("^(\\+\\d{1,3})?\\d{10}$").matches(s)

    /** "2019-04-10T23:34:10.101Z" (UTC) to "yyyy-MM-dd HH:mm:ss" in this device's time zone; other text comes back as it is. */
    fun getDateFromUtc(utc: String): String {
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        parser.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(parser.parse(utc)!!)
        } catch (e: ParseException) {
            utc
        }
    }

    fun checkPermission(): Boolean = ContextCompat.checkSelfPermission(
        context, Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED

    /** Plain text as an HTML page, its special characters escaped. */
    fun getHtmlString(body: String): String = "<html><body>${TextUtils.htmlEncode(body)}</body></html>"

    /** Asks the user to turn on automatic date & time; the button opens the date settings. */
    fun showTimeDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("Automatic date & time")
            .setMessage("Please turn on automatic date & time to continue.")
            .setPositiveButton("Settings") { _, _ -> context.startActivity(Intent(Settings.ACTION_DATE_SETTINGS)) }
            .show()
    }

    fun getOrgId(): String = Prefs.getString("my_organization", "")
}
