/*
 * Tries two view intents in order, a market link and then a web link, and stops at the first one
 * that an activity accepts.
 */
package com.garrorel.pcradio.ui.review

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens an app's store listing: the Play Store app first, then the web page. */
object PlayStoreListingOpener {
    /** False when neither could be opened. */
    fun open(context: Context, packageName: String): Boolean {
        val uris = listOf(
            "market://details?id=$packageName",
            "https://play.google.com/store/apps/details?id=$packageName",
        )
        for (uri in uris) {
            try {
                // NEW_TASK lets this start from a non-activity context. A missing handler throws
                // ActivityNotFoundException, which moves on to the next link.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                return true
            } catch (_: ActivityNotFoundException) {
            }
        }
        return false
    }
}
