/*
 * Collects name, email and phone, then hands them to an external viewer as query parameters on the
 * payment link passed in the intent. The app sends nothing itself; it only builds the uri and
 * starts ACTION_VIEW with it.
 */
package com.talnenia.connect.views.payment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_public_payment_input.*
import org.koin.android.ext.android.inject

/** Takes the payer's details and opens the organisation's payment link ("paymentLink") with them. */
class PublicPaymentInputActivity : AppCompatActivity() {
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_payment_input)
        btPay.setOnClickListener {
            val name = etName.text.toString()
            val email = etEmail.text.toString()
            val phone = etPhone.text.toString()
            // All three fields are required; blank input only shows a message and opens nothing.
            if (name.isBlank() || email.isBlank() || phone.isBlank()) {
                utils.showMessage("Please fill name, email & phone")
            } else {
                // appendQueryParameter encodes each value, so an @ in the email arrives as %40;
                // without a paymentLink extra the base is empty and the uri carries only the
                // query.
                val uri = Uri.parse(intent.getStringExtra("paymentLink") ?: "").buildUpon()
                    .appendQueryParameter("name", name)
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("phone", phone)
                    .build()
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }
}
