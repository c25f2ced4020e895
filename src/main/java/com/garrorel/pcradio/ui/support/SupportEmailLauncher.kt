/*
 * Opens the device's email chooser for a support request. createChooser builds a SENDTO mailto
 * intent that carries the recipient, subject and body both in the URI and as extras, then wraps it
 * in a chooser. open gives that chooser a title from resources and starts it through the launcher
 * that suppresses the next app-open ad. If no activity can take the intent, or starting it is
 * refused, open shows a short toast instead of throwing.
 */
package com.garrorel.pcradio.ui.support

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.support.SupportEmail
import com.garrorel.pcradio.ui.ads.startActivitySuppressingNextAppOpenAd

internal object SupportEmailLauncher {

    fun createChooser(
        request: SupportEmail,
        title: String,
    ): Intent = Intent(
        Intent.ACTION_SENDTO,
        Uri.parse(
            "mailto:${Uri.encode(request.recipient, "@")}" +
                "?subject=${Uri.encode(request.subject)}" +
                "&body=${Uri.encode(request.body)}",
        ),
    ).apply {
        putExtra(Intent.EXTRA_EMAIL, arrayOf(request.recipient))
        putExtra(Intent.EXTRA_SUBJECT, request.subject)
        putExtra(Intent.EXTRA_TEXT, request.body)
    }.let { intent ->
        Intent.createChooser(intent, title)
    }

    fun open(
        context: Context,
        request: SupportEmail,
    ) {
        try {
            val chooser = createChooser(
                request = request,
                title = context.getString(R.string.send_email_chooser_title),
            )
            context.startActivitySuppressingNextAppOpenAd(chooser, "support_email")
        } catch (_: ActivityNotFoundException) {
            showUnavailable(context)
        } catch (_: SecurityException) {
            showUnavailable(context)
        }
    }

    fun showUnavailable(context: Context) {
        Toast.makeText(
            context,
            R.string.email_app_not_found,
            Toast.LENGTH_SHORT,
        ).show()
    }
}
